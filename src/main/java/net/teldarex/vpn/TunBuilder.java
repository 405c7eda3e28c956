/*
 * Wraps a native tun-builder object behind JNI so Java code can configure and open a tunnel
 * interface through the tun_builder_* calls. Each instance holds the native address and an
 * ownership flag, and every call passes that address to TeldarexCliJNI. The no-argument
 * constructor connects the native object back to this Java instance, so the native side can call
 * overrides in Java subclasses. Each tun_builder_* method checks the exact runtime class and picks
 * between two native entry points. Memory is released through delete, called either directly or
 * from finalize, and the ownership calls decide whether delete frees anything.
 */
package net.teldarex.vpn;

public class TunBuilder {
  /**
   * Native object address. Zero means there is no object, either because 0 was passed in or
   * because delete has run, and every method still forwards it unchanged.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native object. When false, delete only forgets the address.
   */
  public transient boolean swigCMemOwn;

  /**
   * Wraps an existing native address without allocating anything. cMemoryOwn decides whether this
   * wrapper is responsible for freeing it.
   */
  public TunBuilder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Allocates an owned native object first, so swigCPtr is set before director_connect links that
   * object to this Java instance and lets native code reach subclass overrides.
   */
  public TunBuilder() {
    this(TeldarexCliJNI.new_TunBuilder(), true);
    TeldarexCliJNI.TunBuilder_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Maps a null wrapper to address 0, so native code receives a null pointer instead of Java
   * throwing.
   */
  public static long getCPtr(TunBuilder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both free the object. The
   * ownership flag is cleared before the native free, and the address is zeroed even when not
   * owned, so a second call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TeldarexCliJNI.delete_TunBuilder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    // Fallback cleanup at garbage collection. It does nothing if delete already ran.
    delete();
  }

  /**
   * Clearing ownership first makes delete drop the address without freeing the native object.
   */
  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Java stops freeing the object, and the native side is told about the change through
   * change_ownership.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    TeldarexCliJNI.TunBuilder_change_ownership(this, swigCPtr, false);
  }

  /**
   * The reverse of release: delete will now free the native object, and the native side is told
   * the same.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    TeldarexCliJNI.TunBuilder_change_ownership(this, swigCPtr, true);
  }

  /**
   * An exact TunBuilder instance calls the normal native method. A subclass instance calls the
   * SwigExplicitTunBuilder variant instead, so a subclass override that calls super reaches the
   * base native behaviour and does not dispatch back into itself. Every tun_builder_* method below
   * repeats this pattern.
   */
  public boolean tun_builder_add_address(String address, int prefix_length, String gateway, boolean ipv6, boolean net30) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_add_address(swigCPtr, this, address, prefix_length, gateway, ipv6, net30) : TeldarexCliJNI.TunBuilder_tun_builder_add_addressSwigExplicitTunBuilder(swigCPtr, this, address, prefix_length, gateway, ipv6, net30);
  }

  public boolean tun_builder_add_dns_server(String address, boolean ipv6) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_add_dns_server(swigCPtr, this, address, ipv6) : TeldarexCliJNI.TunBuilder_tun_builder_add_dns_serverSwigExplicitTunBuilder(swigCPtr, this, address, ipv6);
  }

  public boolean tun_builder_add_proxy_bypass(String bypass_host) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_add_proxy_bypass(swigCPtr, this, bypass_host) : TeldarexCliJNI.TunBuilder_tun_builder_add_proxy_bypassSwigExplicitTunBuilder(swigCPtr, this, bypass_host);
  }

  public boolean tun_builder_add_route(String address, int prefix_length, int metric, boolean ipv6) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_add_route(swigCPtr, this, address, prefix_length, metric, ipv6) : TeldarexCliJNI.TunBuilder_tun_builder_add_routeSwigExplicitTunBuilder(swigCPtr, this, address, prefix_length, metric, ipv6);
  }

  public boolean tun_builder_add_search_domain(String domain) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_add_search_domain(swigCPtr, this, domain) : TeldarexCliJNI.TunBuilder_tun_builder_add_search_domainSwigExplicitTunBuilder(swigCPtr, this, domain);
  }

  public boolean tun_builder_add_wins_server(String address) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_add_wins_server(swigCPtr, this, address) : TeldarexCliJNI.TunBuilder_tun_builder_add_wins_serverSwigExplicitTunBuilder(swigCPtr, this, address);
  }

  /**
   * Unlike the boolean setters, this returns an int from whichever native variant was chosen.
   */
  public int tun_builder_establish() {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_establish(swigCPtr, this) : TeldarexCliJNI.TunBuilder_tun_builder_establishSwigExplicitTunBuilder(swigCPtr, this);
  }

  /**
   * Returns nothing, so any failure is not reported through Java.
   */
  public void tun_builder_establish_lite() {
    if (getClass() == TunBuilder.class) TeldarexCliJNI.TunBuilder_tun_builder_establish_lite(swigCPtr, this); else TeldarexCliJNI.TunBuilder_tun_builder_establish_liteSwigExplicitTunBuilder(swigCPtr, this);
  }

  public boolean tun_builder_exclude_route(String address, int prefix_length, int metric, boolean ipv6) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_exclude_route(swigCPtr, this, address, prefix_length, metric, ipv6) : TeldarexCliJNI.TunBuilder_tun_builder_exclude_routeSwigExplicitTunBuilder(swigCPtr, this, address, prefix_length, metric, ipv6);
  }

  public SWIGTYPE_p_std__vectorT_std__string_t tun_builder_get_local_networks(boolean ipv6) {
    // The returned vector wrapper is created with ownership true, so it frees its own native
    // vector. Each call gives the caller a new wrapper to delete.
    return new SWIGTYPE_p_std__vectorT_std__string_t((getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_get_local_networks(swigCPtr, this, ipv6) : TeldarexCliJNI.TunBuilder_tun_builder_get_local_networksSwigExplicitTunBuilder(swigCPtr, this, ipv6), true);
  }

  public boolean tun_builder_new() {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_new(swigCPtr, this) : TeldarexCliJNI.TunBuilder_tun_builder_newSwigExplicitTunBuilder(swigCPtr, this);
  }

  public boolean tun_builder_persist() {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_persist(swigCPtr, this) : TeldarexCliJNI.TunBuilder_tun_builder_persistSwigExplicitTunBuilder(swigCPtr, this);
  }

  public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) {
    // flags is a long and is passed through unchanged; no bits are checked here.
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_reroute_gw(swigCPtr, this, ipv4, ipv6, flags) : TeldarexCliJNI.TunBuilder_tun_builder_reroute_gwSwigExplicitTunBuilder(swigCPtr, this, ipv4, ipv6, flags);
  }

  public boolean tun_builder_set_adapter_domain_suffix(String name) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_adapter_domain_suffix(swigCPtr, this, name) : TeldarexCliJNI.TunBuilder_tun_builder_set_adapter_domain_suffixSwigExplicitTunBuilder(swigCPtr, this, name);
  }

  public boolean tun_builder_set_block_ipv6(boolean block_ipv6) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_block_ipv6(swigCPtr, this, block_ipv6) : TeldarexCliJNI.TunBuilder_tun_builder_set_block_ipv6SwigExplicitTunBuilder(swigCPtr, this, block_ipv6);
  }

  public boolean tun_builder_set_layer(int layer) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_layer(swigCPtr, this, layer) : TeldarexCliJNI.TunBuilder_tun_builder_set_layerSwigExplicitTunBuilder(swigCPtr, this, layer);
  }

  public boolean tun_builder_set_mtu(int mtu) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_mtu(swigCPtr, this, mtu) : TeldarexCliJNI.TunBuilder_tun_builder_set_mtuSwigExplicitTunBuilder(swigCPtr, this, mtu);
  }

  public boolean tun_builder_set_proxy_auto_config_url(String url) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_proxy_auto_config_url(swigCPtr, this, url) : TeldarexCliJNI.TunBuilder_tun_builder_set_proxy_auto_config_urlSwigExplicitTunBuilder(swigCPtr, this, url);
  }

  public boolean tun_builder_set_proxy_http(String host, int port) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_proxy_http(swigCPtr, this, host, port) : TeldarexCliJNI.TunBuilder_tun_builder_set_proxy_httpSwigExplicitTunBuilder(swigCPtr, this, host, port);
  }

  public boolean tun_builder_set_proxy_https(String host, int port) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_proxy_https(swigCPtr, this, host, port) : TeldarexCliJNI.TunBuilder_tun_builder_set_proxy_httpsSwigExplicitTunBuilder(swigCPtr, this, host, port);
  }

  public boolean tun_builder_set_remote_address(String address, boolean ipv6) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_remote_address(swigCPtr, this, address, ipv6) : TeldarexCliJNI.TunBuilder_tun_builder_set_remote_addressSwigExplicitTunBuilder(swigCPtr, this, address, ipv6);
  }

  public boolean tun_builder_set_route_metric_default(int metric) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_route_metric_default(swigCPtr, this, metric) : TeldarexCliJNI.TunBuilder_tun_builder_set_route_metric_defaultSwigExplicitTunBuilder(swigCPtr, this, metric);
  }

  public boolean tun_builder_set_session_name(String name) {
    return (getClass() == TunBuilder.class) ? TeldarexCliJNI.TunBuilder_tun_builder_set_session_name(swigCPtr, this, name) : TeldarexCliJNI.TunBuilder_tun_builder_set_session_nameSwigExplicitTunBuilder(swigCPtr, this, name);
  }

  public void tun_builder_teardown(boolean disconnect) {
    // Returns nothing. The disconnect flag is passed to whichever native variant the class check
    // selects.
    if (getClass() == TunBuilder.class) TeldarexCliJNI.TunBuilder_tun_builder_teardown(swigCPtr, this, disconnect); else TeldarexCliJNI.TunBuilder_tun_builder_teardownSwigExplicitTunBuilder(swigCPtr, this, disconnect);
  }

}
