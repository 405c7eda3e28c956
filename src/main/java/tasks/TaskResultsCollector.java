package tasks;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * {@code Continuation} implementation that collects the results
 * of the given tasks into a list.
 */
public final class TaskResultsCollector implements Continuation {
  public final Collection tasks;

  public TaskResultsCollector(Collection tasks) {
    this.tasks = tasks;
  } 

  @Override
  public final Object then(@NonNull Task completed) throws Exception {
    List results = new ArrayList();

    Collection tasks = this.tasks;
    for(Task element : (Collection<Task>)tasks) {
      results.add(element.getResult());
    }

    return results;
  }
}
