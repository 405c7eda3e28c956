/*
 * Read-only Java view of a native record describing an established VPN connection: mode, gateway
 * and local addresses, and interface identifiers. The class follows the same address-and-ownership
 * lifecycle as the other wrappers, with a synchronized delete that runs at most once and is also
 * called from finalize. Every getter asks native code for the value on each call, so nothing is
 * cached in Java.
 */
package net.teldarex.vpn;

public class VpnConnectionInfo {
  /**
   * Zero after delete, and getters still forward that zero to native code.
   */
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public VpnConnectionInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Creates an owned native record with no director link, so subclasses cannot override native
   * behaviour.
   */
  public VpnConnectionInfo() {
    this(TeldarexCliJNI.new_VpnConnectionInfo(), true);
  }

  public static long getCPtr(VpnConnectionInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The flag is cleared before the native free and the address is zeroed afterwards, so repeated
   * or concurrent calls free at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TeldarexCliJNI.delete_VpnConnectionInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public long getMode() {
    // The mode comes back as a long holding the native numeric value.
    return TeldarexCliJNI.VpnConnectionInfo_getMode(swigCPtr, this);
  }

  public String getNasIpAddress() {
    return TeldarexCliJNI.VpnConnectionInfo_getNasIpAddress(swigCPtr, this);
  }

  public String getVpnGw4Address() {
    return TeldarexCliJNI.VpnConnectionInfo_getVpnGw4Address(swigCPtr, this);
  }

  public String getVpnGw6Address() {
    return TeldarexCliJNI.VpnConnectionInfo_getVpnGw6Address(swigCPtr, this);
  }

  public String getVpnInterfaceGuid() {
    return TeldarexCliJNI.VpnConnectionInfo_getVpnInterfaceGuid(swigCPtr, this);
  }

  public String getVpnInterfaceId() {
    return TeldarexCliJNI.VpnConnectionInfo_getVpnInterfaceId(swigCPtr, this);
  }

  public String getVpnInterfaceName() {
    return TeldarexCliJNI.VpnConnectionInfo_getVpnInterfaceName(swigCPtr, this);
  }

  public String getVpnIpv4Address() {
    return TeldarexCliJNI.VpnConnectionInfo_getVpnIpv4Address(swigCPtr, this);
  }

  public String getVpnIpv6Address() {
    return TeldarexCliJNI.VpnConnectionInfo_getVpnIpv6Address(swigCPtr, this);
  }

}
