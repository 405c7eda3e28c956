/*
 * Stores nested JSON data in a private SharedPreferences file, fronted by an in-memory map per
 * top-level key. Each key holds a JSONObject whose members are objects, which in turn hold plain
 * values, so putValue and getValue address data by key, objectKey and valueKey. Reads check the
 * map first and then parse from preferences; writes rebuild the top-level object and save it to
 * both the map and preferences. JSON errors are printed, reported to Bugly and otherwise
 * swallowed. A single shared instance is created lazily.
 */
package app.plugindata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.torbenix.game.App;

public class PluginDataStore {
    public static PluginDataStore instance;
    public static final String PREFS_NAME = "gugu_plugin_data";
    public static final String TAG = "OOOOO0O";

    public SharedPreferences prefs;
    public HashMap<String, JSONObject> cache = new HashMap<>();

    public static PluginDataStore getInstance() {
        if (instance == null) {
            synchronized (PluginDataStore.class) {
                if (instance == null) {
                    instance = new PluginDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the preferences on first use; App.getInstance() must already be set up by then.
     */
    public final void ensurePrefs() {
        if (prefs == null) {
            prefs = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns the cached instance itself, so changing it alters the cache but not preferences
     * until cacheJson is called.
     */
    public JSONObject getJson(String key) {
        // 优先从内存缓存中获取
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        // 如果缓存中没有，从 SharedPreferences 中加载
        if (loadFromPrefs(key)) {
            return cache.get(key);
        }
        // 如果 SharedPreferences 中也没有，返回 null
        return null;
    }

    public void cacheJson(String key, JSONObject value) {
        // 缓存到内存
        cache.put(key, value);
        // 保存到 SharedPreferences 文件
        savePrefs(key, value);
    }

    /**
     * A missing key yields "" and returns false; unparsable JSON is reported, left uncached and
     * also returns false.
     */
    public final boolean loadFromPrefs(String key) {
        ensurePrefs();
        String jsonStr = prefs.getString(key, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                cache.put(key, jsonObject);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        return false;
    }

    /**
     * apply() writes asynchronously, unlike removeKey and clear, which commit and return whether
     * the write succeeded.
     */
    public final void savePrefs(String key, JSONObject json) {
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, json.toString());
        editor.apply();
    }

    public boolean removeKey(String key) {
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        cache.remove(key);
        return editor.commit();
    }

    public boolean clear() {
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        cache.clear();
        return editor.commit();
    }

    /**
     * A null value removes valueKey; e.g. on an empty store putValue("k", "o", "v", 1) saves
     * {"o":{"v":1}} under "k". If objectKey holds a non-object, getJSONObject throws, and nothing
     * is saved.
     */
    public void putValue(String key, String objectKey, String valueKey, Object value) {
        JSONObject jsonObject = getJson(key);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            JSONObject object;
            if (jsonObject.has(objectKey)) {
                object = jsonObject.getJSONObject(objectKey);
            } else {
                object = new JSONObject();
            }

            // 有值则写入，否则移除原有的值
            if (value != null) {
                object.put(valueKey, value);
            } else {
                if (object.has(valueKey)) {
                    object.remove(valueKey);
                }
            }
            // 更新 JSONObject 和缓存/存储
            putObject(key, objectKey, object);
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns null if the key, the inner object or valueKey is absent.
     */
    public Object getValue(String key, String objectKey, String valueKey) {
        JSONObject jsonObject = getObject(key, objectKey);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(valueKey)) {
                    return jsonObject.get(valueKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        return null;
    }

    public JSONObject getObject(String key, String objectKey) {
        JSONObject jsonObject = getJson(key);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(objectKey)) {
                    return jsonObject.getJSONObject(objectKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }

        // 如果对象不存在或查询失败，返回 null
        return null;
    }

    /**
     * A null value removes integerKey; the whole top-level object is then written back to the map
     * and preferences.
     */
    public void putObject(String key, String integerKey, JSONObject value) {
        JSONObject jsonObject = getJson(key);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            // 添加或更新 JSONObject 或移除
            if (value != null) {
                jsonObject.put(integerKey, value);
            } else {
                if (jsonObject.has(integerKey)) {
                    jsonObject.remove(integerKey);
                }
            }
            cacheJson(key, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }
}
