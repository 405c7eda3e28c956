/*
 * Base ProgressCallback with empty hooks, an interrupt flag and a guard that lets afterInterrupted
 * run only once through tryToDoAfterInterrupted. Subclasses override the hooks they need;
 * fileCountSearching counts its own calls and reports the running total to searchProcess.
 */
package com.velvidex.raybox.utils.copy;

import com.velvidex.raybox.ProgressCallback;

public class CopyListenerAdapter implements ProgressCallback {

  private boolean interrupted = false;
  private boolean afterInterruptDone = false;
  private int searchCount = 0;

  public void fileCountSearching() {
    // The pre-increment makes the first call report 1 and the second 2; the count is never reset.
    searchProcess(++searchCount);
  }

  // 中断复制.
  public void interrupt() {
    // Only sets the flag; it does not call afterInterrupted.
    interrupted = true;
  }

  // 复制是否已中断。
  public boolean isInterrupt() {
    return interrupted;
  }

  // 中断复制后执行的操作
  @Override
  public void afterInterrupted() {
    // Do Nothing.
  }

  // 是否已执行了afterInterrupt.
  public boolean isDoInterrupt() {
    return afterInterruptDone;
  }

  // 尝试执行afterInterrupt.
  public void tryToDoAfterInterrupted() {
    // The first call runs afterInterrupted and later calls skip it; the flag is set afterwards, so
    // if afterInterrupted throws, the flag stays false and the next call tries again.
    if (!isDoInterrupt()) afterInterrupted();

    afterInterruptDone = true;
  }

  @Override
  public void searchProcess(int fileCount) {
    // Do Nothing.
  }

  @Override
  public void searchComplete(int fileCount) {
    // Do Nothing.
  }

  @Override
  public void copyProcess(int copiedNum, int totalNum) {
    // Do Nothing.
  }

  @Override
  public void copyComplete(int copiedNum, int totalNum) {
    // Do Nothing.
  }
}
