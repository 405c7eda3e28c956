/*
 * Holds the state of one file task (its file, enabled, started and finished flags, search progress
 * and two totals) and implements FileTaskListener with empty callbacks for subclasses to override.
 * startCopy runs a background file check through FileHelper and reports the result to
 * onFileChecked. advanceSearch reports the search counter through searchProcess.
 */
package app.file.task;

import util.FileHelper;

import java.io.File;

public class FileTask implements FileTaskListener {
    public boolean finished = false;
    public boolean started = false;
    public int searchProgress = 0;
    public boolean enabled = true;
    public File file = null;
    public int total = 0;
    public int copyTotal = 0;

    /**
     * Reads the field directly, so a null task throws NullPointerException.
     */
    public static File getFileOf(FileTask sourceFileTask) {
        return sourceFileTask.file;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public File getFile() {
        return file;
    }

    @Override
    public void onFileChecked(int status) {

    }

    public boolean getFinished() {
        return finished;
    }

    public int getTotal() {
        return total;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setCopyTotal(int targetTotal) {
        this.copyTotal = targetTotal;
    }

    public void markFinished() {
        this.finished = true;
    }

    @Override
    public void afterInterrupted() {
    }

    @Override
    public void copyComplete(int successCount,int totalCount) {
    }

    @Override
    public void copyProcess(int successCount,int failCount) {
    }

    /**
     * Pre-increments, so the first call reports 1 and the second reports 2.
     */
    public void advanceSearch() {
        this.searchProcess(++searchProgress);
    }

    public boolean getStarted() {
        return started;
    }

    public int getCopyTotal() {
        return copyTotal;
    }

    public void startCopy() {
        if (!getStarted() && getEnabled()) {
            // 在后台线程中检查文件,结果以 1/0 回调
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null file skips the check, and onFileChecked is then never called.
                    if (getFileOf(FileTask.this) != null) {
                        onFileChecked(FileHelper.checkFile(getFileOf(FileTask.this)) ? 1 : 0);
                    }

                }
            }).start();
        }
        // On the first call this runs on the caller's thread, even when the task is disabled.
        if (!getStarted()) afterInterrupted();
        // Once this is set, later calls neither start another check nor call afterInterrupted.
        this.started = true;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void searchComplete(int i) {
    }

    @Override
    public void searchProcess(int i) {
    }
}
