// Stand-in for the Latte core (gomobile AAR "lattegojni", native libgojni.so), which can't be had here.
// It keeps the config it is given and runs no tunnel: only the members the app calls.
package latte;

public abstract class Latte {
    private static final org.json.JSONObject config = new org.json.JSONObject();
    private static SocketProtector protector;
    private static long tunFd = -1;
    private static boolean connected;

    public static void start() {
    }

    public static String version() {
        return "latte stand-in";
    }

    /** Merges the keys of a JSON object into the core's config. */
    public static synchronized void updateConfig(String json) throws Exception {
        org.json.JSONObject update = new org.json.JSONObject(json);
        for (java.util.Iterator<String> it = update.keys(); it.hasNext(); ) {
            String key = it.next();
            config.put(key, update.get(key));
        }
    }

    public static synchronized void registerVPNService(long fd, SocketProtector callback) {
        tunFd = fd;
        protector = callback;
    }

    public static synchronized void connect() {
        connected = tunFd >= 0;
    }

    public static synchronized void disconnect() {
        connected = false;
        tunFd = -1;
        protector = null;
    }

    /** Nothing is plugged into the stand-in, so there is nothing to unplug. */
    public static boolean unplug() {
        return false;
    }

    public static void registerFindUnplugFeatureService(FindUnplugFeatureService service) {
    }

    public static void registerTenXCallback(TenXListener listener) {
    }
}
