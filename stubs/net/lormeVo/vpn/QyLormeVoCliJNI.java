// Stand-in for the native ping tool liblormeVo-lib.so (SWIG JNI class QyLormeVoCliJNI), which can't be had
// here. It takes the place of src/main/java/net/lormeVo/vpn/QyLormeVoCliJNI.java (the native declarations):
// the same static calls, done in Java. start(conf, tag) pings each "pingDest" entry with a Java socket
// (the time to a TCP answer - connect or refusal - on its first "udping_port", else port 80) on a thread,
// then fires event_callback with event = tag, errorCode 0 and message
// {"isFinished":true,"pingResult":[{"ip":..,"delay":ms or -1}]}.
package net.lormeVo.vpn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out object handles from one shared counter and keeps each handle's state in static maps:
 * event fields for ToolEvent handles, the Java client registered by director_connect, the last
 * ping result and the worker thread of a started client. Start returns false when the
 * configuration is not a JSON object or has no pingDest array. Otherwise the worker pings the
 * entries one after another and stores its result under the client handle.
 */
public class QyLormeVoCliJNI {
  private static final int TIMEOUT_MS = 1000;
  private static final AtomicLong nextPtr = new AtomicLong(1);
  private static final Map<Long, String[]> events = new ConcurrentHashMap<>();
  private static final Map<Long, Long> eventCodes = new ConcurrentHashMap<>();
  private static final Map<Long, QyLormeVoClient> clients = new ConcurrentHashMap<>();
  private static final Map<Long, String> results = new ConcurrentHashMap<>();
  private static final Map<Long, Thread> running = new ConcurrentHashMap<>();

  public final static String ToolEvent_getEvent(long jarg1, ToolEvent jarg1_) {
    return events.get(jarg1)[0];
  }

  public final static String ToolEvent_getMessage(long jarg1, ToolEvent jarg1_) {
    return events.get(jarg1)[1];
  }

  public final static long ToolEvent_getErrorCode(long jarg1, ToolEvent jarg1_) {
    return eventCodes.get(jarg1);
  }

  public final static void ToolEvent_setEvent(long jarg1, ToolEvent jarg1_, String jarg2) {
    events.get(jarg1)[0] = jarg2;
  }

  public final static void ToolEvent_setMessage(long jarg1, ToolEvent jarg1_, String jarg2) {
    events.get(jarg1)[1] = jarg2;
  }

  public final static void ToolEvent_setErrorCode(long jarg1, ToolEvent jarg1_, long jarg2) {
    eventCodes.put(jarg1, jarg2);
  }

  public final static long new_ToolEvent() {
    long ptr = nextPtr.getAndIncrement();
    events.put(ptr, new String[2]);
    eventCodes.put(ptr, 0L);
    return ptr;
  }

  public final static void delete_ToolEvent(long jarg1) {
    events.remove(jarg1);
    eventCodes.remove(jarg1);
  }

  public final static long new_QyLormeVoClient() {
    return nextPtr.getAndIncrement();
  }

  public final static void delete_QyLormeVoClient(long jarg1) {
    clients.remove(jarg1);
    results.remove(jarg1);
  }

  public final static boolean QyLormeVoClient_start(long jarg1, QyLormeVoClient jarg1_, String jarg2, String jarg3) {
    final JSONArray dest;
    try {
      dest = new JSONObject(jarg2).optJSONArray("pingDest");
    } catch (Exception e) {
      return false;
    }
    if (dest == null) {
      return false;
    }
    Thread thread = new Thread(() -> {
      JSONArray pingResult = new JSONArray();
      try {
        for (int i = 0; i < dest.length(); i++) {
          JSONObject node = dest.optJSONObject(i);
          if (node == null) {
            continue;
          }
          String ip = node.optString("ip");
          JSONArray ports = node.optJSONArray("udping_port");
          int port = ports != null && ports.length() > 0 ? ports.optInt(0, 80) : 80;
          pingResult.put(new JSONObject().put("ip", ip).put("delay", ping(ip, port)));
        }
        String message = new JSONObject().put("isFinished", true).put("pingResult", pingResult).toString();
        results.put(jarg1, message);
        // Stop and destroy only drop the running entry, so after either the stored result can
        // still be read through getPingResult but no callback fires. An exception while pinging
        // also ends the worker without a callback.
        if (running.remove(jarg1) == null) {
          return;
        }
        ToolEvent event = new ToolEvent();
        event.setEvent(jarg3);
        event.setMessage(message);
        event.setErrorCode(0);
        SwigDirector_QyLormeVoClient_event_callback(clients.getOrDefault(jarg1, jarg1_), ToolEvent.getCPtr(event));
      } catch (Exception e) {
        running.remove(jarg1);
      }
    }, "lormeVo-ping");
    running.put(jarg1, thread);
    thread.start();
    return true;
  }

  /** Milliseconds until the host answers on the port (connect or refusal), -1 when it does not. */
  static int ping(String ip, int port) {
    long begin = System.nanoTime();
    try (Socket socket = new Socket()) {
      socket.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
    } catch (ConnectException refused) {
      // the host answered with a refusal
    } catch (Exception e) {
      return -1;
    }
    return (int) Math.max(0, (System.nanoTime() - begin) / 1_000_000);
  }

  public final static void QyLormeVoClient_stop(long jarg1, QyLormeVoClient jarg1_) {
    running.remove(jarg1);
  }

  public final static String QyLormeVoClient_getPingResult(long jarg1, QyLormeVoClient jarg1_) {
    return results.get(jarg1);
  }

  public final static boolean QyLormeVoClient_socket_protect(long jarg1, QyLormeVoClient jarg1_, int jarg2, boolean jarg3) {
    return true;
  }

  public final static boolean QyLormeVoClient_log_hook(long jarg1, QyLormeVoClient jarg1_, String jarg2) {
    return true;
  }

  public final static boolean QyLormeVoClient_log_hookSwigExplicitQyLormeVoClient(long jarg1, QyLormeVoClient jarg1_, String jarg2) {
    return true;
  }

  public final static void QyLormeVoClient_event_callback(long jarg1, QyLormeVoClient jarg1_, long jarg2, ToolEvent jarg2_) {
  }

  public final static void QyLormeVoClient_destroy(long jarg1, QyLormeVoClient jarg1_) {
    running.remove(jarg1);
  }

  public final static void QyLormeVoClient_initial(long jarg1, QyLormeVoClient jarg1_) {
  }

  public final static void QyLormeVoClient_director_connect(QyLormeVoClient obj, long cptr, boolean mem_own, boolean weak_global) {
    clients.put(cptr, obj);
  }

  public final static void QyLormeVoClient_change_ownership(QyLormeVoClient obj, long cptr, boolean take_or_release) {
  }

  public static void SwigDirector_QyLormeVoClient_event_callback(QyLormeVoClient self, long eventPointer) {
    self.event_callback(new ToolEvent(eventPointer, false));
  }

  public static boolean SwigDirector_QyLormeVoClient_log_hook(QyLormeVoClient self, String line) {
    return self.log_hook(line);
  }
}
