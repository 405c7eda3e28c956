/*
 * Callbacks for a file check status, interruption, and copy and search progress and completion.
 */
package app.file.task;

public interface FileTaskListener {
    void onFileChecked(int status);

    void afterInterrupted();

    void copyComplete(int successCount,int totalCount);

    void copyProcess(int successCount,int failCount);

    void searchComplete(int i);

    void searchProcess(int i);
}
