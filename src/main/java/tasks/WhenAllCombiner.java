package tasks;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

 /*
 * {@code Continuation} that returns a task whose result is a list copy of the given collection.
 */
 @SuppressWarnings("rawtypes")
 public final class WhenAllCombiner implements Continuation {
  public final Collection tasks;

  public WhenAllCombiner(Collection unmodifiableCollection) {
    tasks = unmodifiableCollection;
  }

  @Override
  public final Object then(@NonNull Task task) throws Exception {
    List successList = new ArrayList();
    successList.addAll(tasks);

    return Tasks.forResult(successList);
  }
}
