// Stand-in for the native TeldaRex client libteldarex-lib.so (the SWIG JNI class TeldarexCliJNI), which
// can't be had here. It keeps the native objects (clients, events, connection infos) in Java maps and plays
// the client's side of a connection: start(config, accFlag) reads the config JSON, then on its own thread
// (after a short wait standing for the server handshake) asks the Java director for the tun through the
// tun_builder_* calls and tun_builder_establish, and reports CONFIG_VPN, AUTHING, CONNECTING, CONNECTED
// (or CONFIG_VPN_FAILED when no tun is given) through event_callback, with the config's "client.mode".
// stop/pause/resume report STOPPED/PAUSE/RESUME. No traffic is carried. Base TunBuilder calls answer false.
package net.teldarex.vpn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TeldarexCliJNI {
  static final long HANDSHAKE_MS = 200;
  static final String TUN_ADDRESS = "10.8.0.2";
  static final String TUN_GATEWAY = "10.8.0.1";

  private static final AtomicLong nextPtr = new AtomicLong(1);
  private static final Map<Long, Map<String, Object>> objects = new ConcurrentHashMap<>();
  private static final Map<Long, TunBuilder> directors = new ConcurrentHashMap<>();
  /** Per client: accFlag to the mode given in its config. */
  private static final Map<Long, Map<String, Long>> sessions = new ConcurrentHashMap<>();

  private static Map<String, Object> fields(long ptr) {
    return objects.computeIfAbsent(ptr, p -> new ConcurrentHashMap<>());
  }

  public final static long new_TunBuilder() { return nextPtr.getAndIncrement(); }
  public final static long new_TeldaRexClient() { return nextPtr.getAndIncrement(); }
  public final static long new_VpnEvent() { return nextPtr.getAndIncrement(); }
  public final static long new_VpnConnectionInfo() { return nextPtr.getAndIncrement(); }
  public final static long TeldaRexClient_SWIGUpcast(long jarg0) { return jarg0; }
  public final static void TeldaRexClient_director_connect(TeldaRexClient jarg0, long jarg1, boolean jarg2, boolean jarg3) { directors.put(jarg1, jarg0); }
  public final static void TunBuilder_director_connect(TunBuilder jarg0, long jarg1, boolean jarg2, boolean jarg3) { directors.put(jarg1, jarg0); }

  private static void sendEvent(long client, long mode, String name, long errorCode, String message) {
    TunBuilder director = directors.get(client);
    if (!(director instanceof TeldaRexClient)) {
      return;
    }
    VpnEvent event = new VpnEvent();
    event.setEventName(name);
    event.setModel(mode);
    event.setErrorCode(errorCode);
    event.setMessage(message);
    ((TeldaRexClient) director).event_callback(event);
  }

  private static boolean startClient(long client, String config, String accFlag) {
    final long mode;
    final String server;
    final JSONArray dns;
    try {
      JSONObject json = new JSONObject(config);
      JSONObject clientJson = json.getJSONObject("client");
      mode = clientJson.optLong("mode", -1);
      JSONObject serverJson = json.optJSONObject("server");
      server = serverJson != null ? serverJson.optString("address", "") : "";
      dns = clientJson.optJSONArray("dns_server_list");
    } catch (Exception e) {
      return false;
    }
    sessions.computeIfAbsent(client, c -> new ConcurrentHashMap<>()).put(accFlag, mode);
    Thread thread = new Thread(() -> {
      try {
        Thread.sleep(HANDSHAKE_MS);
      } catch (InterruptedException e) {
        return;
      }
      TunBuilder tun = directors.get(client);
      if (tun == null) {
        return;
      }
      sendEvent(client, mode, "CONFIG_VPN", 0, "");
      tun.tun_builder_new();
      tun.tun_builder_set_remote_address(server, false);
      tun.tun_builder_add_address(TUN_ADDRESS, 24, TUN_GATEWAY, false, false);
      tun.tun_builder_reroute_gw(true, false, 0);
      for (int i = 0; dns != null && i < dns.length(); i++) {
        tun.tun_builder_add_dns_server(dns.optString(i), false);
      }
      tun.tun_builder_set_mtu(1500);
      if (tun.tun_builder_establish() < 0) {
        sendEvent(client, mode, "CONFIG_VPN_FAILED", 1, "tun establish failed");
        return;
      }
      sendEvent(client, mode, "AUTHING", 0, "");
      sendEvent(client, mode, "CONNECTING", 0, "");
      sendEvent(client, mode, "CONNECTED", 0, server);
    }, "teldarex-client");
    thread.start();
    return true;
  }

  private static void later(long client, String accFlag, String name) {
    Map<String, Long> modes = sessions.get(client);
    Long mode = modes == null ? null : modes.get(accFlag);
    if (mode != null) {
      new Thread(() -> sendEvent(client, mode, name, 0, ""), "teldarex-client").start();
    }
  }

  private static void finish(long client, String accFlag, String name) {
    later(client, accFlag, name);
    Map<String, Long> modes = sessions.get(client);
    if (modes != null) {
      modes.remove(accFlag);
    }
  }

  private static long connectInfo(long client, String accFlag) {
    long ptr = new_VpnConnectionInfo();
    Map<String, Long> modes = sessions.get(client);
    Long mode = modes == null ? null : modes.get(accFlag);
    if (mode != null) {
      fields(ptr).put("Mode", mode);
      fields(ptr).put("VpnIpv4Address", TUN_ADDRESS);
      fields(ptr).put("VpnGw4Address", TUN_GATEWAY);
    }
    return ptr;
  }

  public final static void TeldaRexClient_change_ownership(TeldaRexClient jarg0, long jarg1, boolean jarg2) {}
  public final static void TeldaRexClient_destroy(long jarg0, TeldaRexClient jarg1, String jarg2) { sessions.remove(jarg0); }
  public final static void TeldaRexClient_event_callback(long jarg0, TeldaRexClient jarg1, long jarg2, VpnEvent jarg3) {}
  public final static long TeldaRexClient_get_client_type(long jarg0, TeldaRexClient jarg1) { return 0; }
  public final static long TeldaRexClient_get_connect_info(long jarg0, TeldaRexClient jarg1, String jarg2) { return connectInfo(jarg0, jarg2); }
  public final static void TeldaRexClient_initial(long jarg0, TeldaRexClient jarg1, String jarg2) {}
  public final static boolean TeldaRexClient_log_hook(long jarg0, TeldaRexClient jarg1, String jarg2) { return true; }
  public final static void TeldaRexClient_pause(long jarg0, TeldaRexClient jarg1, String jarg2) { later(jarg0, jarg2, "PAUSE"); }
  public final static void TeldaRexClient_resume(long jarg0, TeldaRexClient jarg1, String jarg2) { later(jarg0, jarg2, "RESUME"); }
  public final static void TeldaRexClient_setConfigProcessing(long jarg0, TeldaRexClient jarg1, String jarg2, String jarg3) {}
  public final static boolean TeldaRexClient_socket_protect(long jarg0, TeldaRexClient jarg1, int jarg2, boolean jarg3) { return false; }
  public final static boolean TeldaRexClient_start(long jarg0, TeldaRexClient jarg1, String jarg2, String jarg3) { return startClient(jarg0, jarg2, jarg3); }
  public final static boolean TeldaRexClient_startDivert(long jarg0, TeldaRexClient jarg1, String jarg2, String jarg3) { return true; }
  public final static void TeldaRexClient_stop(long jarg0, TeldaRexClient jarg1, String jarg2) { finish(jarg0, jarg2, "STOPPED"); }
  public final static void TeldaRexClient_stopSwigExplicitTeldaRexClient(long jarg0, TeldaRexClient jarg1, String jarg2) { finish(jarg0, jarg2, "STOPPED"); }
  public final static boolean TeldaRexClient_tun_config(long jarg0, TeldaRexClient jarg1, String jarg2) { return true; }
  public final static void TunBuilder_change_ownership(TunBuilder jarg0, long jarg1, boolean jarg2) {}
  public final static boolean TunBuilder_tun_builder_add_address(long jarg0, TunBuilder jarg1, String jarg2, int jarg3, String jarg4, boolean jarg5, boolean jarg6) { return false; }
  public final static boolean TunBuilder_tun_builder_add_addressSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2, int jarg3, String jarg4, boolean jarg5, boolean jarg6) { return false; }
  public final static boolean TunBuilder_tun_builder_add_dns_server(long jarg0, TunBuilder jarg1, String jarg2, boolean jarg3) { return false; }
  public final static boolean TunBuilder_tun_builder_add_dns_serverSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2, boolean jarg3) { return false; }
  public final static boolean TunBuilder_tun_builder_add_proxy_bypass(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_add_proxy_bypassSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_add_route(long jarg0, TunBuilder jarg1, String jarg2, int jarg3, int jarg4, boolean jarg5) { return false; }
  public final static boolean TunBuilder_tun_builder_add_routeSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2, int jarg3, int jarg4, boolean jarg5) { return false; }
  public final static boolean TunBuilder_tun_builder_add_search_domain(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_add_search_domainSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_add_wins_server(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_add_wins_serverSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static int TunBuilder_tun_builder_establish(long jarg0, TunBuilder jarg1) { return -1; }
  public final static int TunBuilder_tun_builder_establishSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1) { return -1; }
  public final static void TunBuilder_tun_builder_establish_lite(long jarg0, TunBuilder jarg1) {}
  public final static void TunBuilder_tun_builder_establish_liteSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1) {}
  public final static boolean TunBuilder_tun_builder_exclude_route(long jarg0, TunBuilder jarg1, String jarg2, int jarg3, int jarg4, boolean jarg5) { return false; }
  public final static boolean TunBuilder_tun_builder_exclude_routeSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2, int jarg3, int jarg4, boolean jarg5) { return false; }
  public final static long TunBuilder_tun_builder_get_local_networks(long jarg0, TunBuilder jarg1, boolean jarg2) { return 0; }
  public final static long TunBuilder_tun_builder_get_local_networksSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, boolean jarg2) { return 0; }
  public final static boolean TunBuilder_tun_builder_new(long jarg0, TunBuilder jarg1) { return false; }
  public final static boolean TunBuilder_tun_builder_newSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1) { return false; }
  public final static boolean TunBuilder_tun_builder_persist(long jarg0, TunBuilder jarg1) { return false; }
  public final static boolean TunBuilder_tun_builder_persistSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1) { return false; }
  public final static boolean TunBuilder_tun_builder_reroute_gw(long jarg0, TunBuilder jarg1, boolean jarg2, boolean jarg3, long jarg4) { return false; }
  public final static boolean TunBuilder_tun_builder_reroute_gwSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, boolean jarg2, boolean jarg3, long jarg4) { return false; }
  public final static boolean TunBuilder_tun_builder_set_adapter_domain_suffix(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_adapter_domain_suffixSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_block_ipv6(long jarg0, TunBuilder jarg1, boolean jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_block_ipv6SwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, boolean jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_layer(long jarg0, TunBuilder jarg1, int jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_layerSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, int jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_mtu(long jarg0, TunBuilder jarg1, int jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_mtuSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, int jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_proxy_auto_config_url(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_proxy_auto_config_urlSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_proxy_http(long jarg0, TunBuilder jarg1, String jarg2, int jarg3) { return false; }
  public final static boolean TunBuilder_tun_builder_set_proxy_httpSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2, int jarg3) { return false; }
  public final static boolean TunBuilder_tun_builder_set_proxy_https(long jarg0, TunBuilder jarg1, String jarg2, int jarg3) { return false; }
  public final static boolean TunBuilder_tun_builder_set_proxy_httpsSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2, int jarg3) { return false; }
  public final static boolean TunBuilder_tun_builder_set_remote_address(long jarg0, TunBuilder jarg1, String jarg2, boolean jarg3) { return false; }
  public final static boolean TunBuilder_tun_builder_set_remote_addressSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2, boolean jarg3) { return false; }
  public final static boolean TunBuilder_tun_builder_set_route_metric_default(long jarg0, TunBuilder jarg1, int jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_route_metric_defaultSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, int jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_session_name(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static boolean TunBuilder_tun_builder_set_session_nameSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, String jarg2) { return false; }
  public final static void TunBuilder_tun_builder_teardown(long jarg0, TunBuilder jarg1, boolean jarg2) {}
  public final static void TunBuilder_tun_builder_teardownSwigExplicitTunBuilder(long jarg0, TunBuilder jarg1, boolean jarg2) {}
  public final static long VpnConnectionInfo_getMode(long jarg0, VpnConnectionInfo jarg1) { return (Long) fields(jarg0).getOrDefault("Mode", 0L); }
  public final static String VpnConnectionInfo_getNasIpAddress(long jarg0, VpnConnectionInfo jarg1) { return (String) fields(jarg0).get("NasIpAddress"); }
  public final static String VpnConnectionInfo_getVpnGw4Address(long jarg0, VpnConnectionInfo jarg1) { return (String) fields(jarg0).get("VpnGw4Address"); }
  public final static String VpnConnectionInfo_getVpnGw6Address(long jarg0, VpnConnectionInfo jarg1) { return (String) fields(jarg0).get("VpnGw6Address"); }
  public final static String VpnConnectionInfo_getVpnInterfaceGuid(long jarg0, VpnConnectionInfo jarg1) { return (String) fields(jarg0).get("VpnInterfaceGuid"); }
  public final static String VpnConnectionInfo_getVpnInterfaceId(long jarg0, VpnConnectionInfo jarg1) { return (String) fields(jarg0).get("VpnInterfaceId"); }
  public final static String VpnConnectionInfo_getVpnInterfaceName(long jarg0, VpnConnectionInfo jarg1) { return (String) fields(jarg0).get("VpnInterfaceName"); }
  public final static String VpnConnectionInfo_getVpnIpv4Address(long jarg0, VpnConnectionInfo jarg1) { return (String) fields(jarg0).get("VpnIpv4Address"); }
  public final static String VpnConnectionInfo_getVpnIpv6Address(long jarg0, VpnConnectionInfo jarg1) { return (String) fields(jarg0).get("VpnIpv6Address"); }
  public final static long VpnEvent_getErrorCode(long jarg0, VpnEvent jarg1) { return (Long) fields(jarg0).getOrDefault("ErrorCode", 0L); }
  public final static long VpnEvent_getEvent(long jarg0, VpnEvent jarg1) { return (Long) fields(jarg0).getOrDefault("Event", 0L); }
  public final static String VpnEvent_getEventName(long jarg0, VpnEvent jarg1) { return (String) fields(jarg0).get("EventName"); }
  public final static String VpnEvent_getMessage(long jarg0, VpnEvent jarg1) { return (String) fields(jarg0).get("Message"); }
  public final static long VpnEvent_getMode(long jarg0, VpnEvent jarg1) { return (Long) fields(jarg0).getOrDefault("Mode", 0L); }
  public final static String VpnEvent_getServerIp(long jarg0, VpnEvent jarg1) { return (String) fields(jarg0).get("ServerIp"); }
  public final static void VpnEvent_setErrorCode(long jarg0, VpnEvent jarg1, long jarg2) { fields(jarg0).put("ErrorCode", jarg2); }
  public final static void VpnEvent_setEvent(long jarg0, VpnEvent jarg1, long jarg2) { fields(jarg0).put("Event", jarg2); }
  public final static void VpnEvent_setEventName(long jarg0, VpnEvent jarg1, String jarg2) { fields(jarg0).put("EventName", jarg2); }
  public final static void VpnEvent_setMessage(long jarg0, VpnEvent jarg1, String jarg2) { fields(jarg0).put("Message", jarg2); }
  public final static void VpnEvent_setModel(long jarg0, VpnEvent jarg1, long jarg2) { fields(jarg0).put("Mode", jarg2); }
  public final static void delete_TeldaRexClient(long jarg0) { objects.remove(jarg0); directors.remove(jarg0); sessions.remove(jarg0); }
  public final static void delete_TunBuilder(long jarg0) { objects.remove(jarg0); directors.remove(jarg0); sessions.remove(jarg0); }
  public final static void delete_VpnConnectionInfo(long jarg0) { objects.remove(jarg0); directors.remove(jarg0); sessions.remove(jarg0); }
  public final static void delete_VpnEvent(long jarg0) { objects.remove(jarg0); directors.remove(jarg0); sessions.remove(jarg0); }
}
