package tasks;

 /*
 * {@link Runnable} that notifies the cancel listener held by a {@link CancelListenerWrapper}.
 */
 public final class CancelDispatcher implements Runnable {
  public final CancelListenerWrapper holder;

  public CancelDispatcher(CancelListenerWrapper holder) {
    this.holder = holder;
  }

   /**
    * Invokes the stored cancel listener, if still set, while
    * holding the wrapper's lock object.
    */
  @Override
  public final void run() {
    synchronized (CancelListenerWrapper.getLock(this.holder)) {
      if (CancelListenerWrapper.getListener(this.holder) != null) {
        CancelListenerWrapper.getListener(this.holder).onCanceled();
      }
    }
  }
}
