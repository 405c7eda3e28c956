package net.teldarex.vpn;

public class VpnEvent {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public VpnEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public VpnEvent() {
    // Allocates an owned native event that delete or finalize will free.
    this(TeldarexCliJNI.new_VpnEvent(), true);
  }

  public static long getCPtr(VpnEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized, and the ownership flag is cleared before freeing, so the native event is
   * released at most once. After this runs, the address is zero.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TeldarexCliJNI.delete_VpnEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public long getErrorCode() {
    // Numeric codes are returned as long without any range checks in Java.
    return TeldarexCliJNI.VpnEvent_getErrorCode(swigCPtr, this);
  }

  public long getEvent() {
    return TeldarexCliJNI.VpnEvent_getEvent(swigCPtr, this);
  }

  public String getEventName() {
    return TeldarexCliJNI.VpnEvent_getEventName(swigCPtr, this);
  }

  public String getMessage() {
    return TeldarexCliJNI.VpnEvent_getMessage(swigCPtr, this);
  }

  public long getMode() {
    return TeldarexCliJNI.VpnEvent_getMode(swigCPtr, this);
  }

  public String getServerIp() {
    return TeldarexCliJNI.VpnEvent_getServerIp(swigCPtr, this);
  }

  public void setErrorCode(long error_code) {
    // Each setter updates the native record at once, so a getter called afterwards on the same
    // instance reads the new value from native memory.
    TeldarexCliJNI.VpnEvent_setErrorCode(swigCPtr, this, error_code);
  }

  public void setEvent(long event) {
    TeldarexCliJNI.VpnEvent_setEvent(swigCPtr, this, event);
  }

  public void setEventName(String event_name) {
    TeldarexCliJNI.VpnEvent_setEventName(swigCPtr, this, event_name);
  }

  public void setMessage(String message) {
    TeldarexCliJNI.VpnEvent_setMessage(swigCPtr, this, message);
  }

  public void setModel(long model) {
    TeldarexCliJNI.VpnEvent_setModel(swigCPtr, this, model);
  }

}
