package tasks;

import androidx.annotation.NonNull;

/**
 * Generic interface to register "addCompletionListener"-like methods.
 */
public interface CompletionListener<TResult> {

    /**
     * @param task Task to apply the listener to.
     */
    void onComplete(@NonNull Task task);

    /**
     * Method to clear the listener's reference to avoid memory leaks.
     */
    void clear();
}
