/*
 * Maps name_outer_name keys to classes in a static table filled when the class loads. createPlugin
 * builds an instance of the matching class through its public Context constructor.
 */
package plugin;

import app.vpn.ZipStreamReader;

import vpnservice.ProxyVpnService;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PluginLoader {
    public static final String CLASS_NAME = "oOoo00o0oO0o";
    public static Map<String, Class> pluginClasses = new HashMap<>();

    static {
        pluginClasses.put(String.format("%s_%s", "latte", "other"), ZipStreamReader.class);
        pluginClasses.put(String.format("%s_%s", "yunluo", "other"), ProxyVpnService.class);
    }

    /**
     * For example, ("latte", "other") forms the key latte_other and builds a ZipStreamReader. An
     * unknown key, or any reflection or constructor failure, returns null.
     */
    public static Object createPlugin(Context context, String name, String outer_name) {
        String key = String.format("%s_%s", name, outer_name);
        Class pluginClass = pluginClasses.get(key);
        if (pluginClass == null) return null;

        try {
            Constructor constructor = pluginClass.getConstructor(Context.class);
            constructor.setAccessible(true);
            return constructor.newInstance(context);
        } catch (Exception ignored) {
            return null;
        }
    }
}
