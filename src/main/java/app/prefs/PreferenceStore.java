package app.prefs;

import hashing.TextUtils2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple key-value store backed by {@link SharedPreferences}.
 * <p>
 * This class is not thread-safe.
 */
public class PreferenceStore {

    public boolean timestampDisabled;
    public String prefsName;
    public Context context;

    public SharedPreferences preferences = null;
    public SharedPreferences.Editor editor = null;

    /**
     * With a null context there are no preferences, so reads return empty strings and writes are
     * silently dropped.
     */
    public PreferenceStore(final Context context, final String appName, final String prefsName,
                           final boolean useExtendedStore, final boolean disableTimestamp) {
        this.timestampDisabled = disableTimestamp;
        this.prefsName = prefsName;
        this.context = context;
        if (context != null)
            this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The editor is created once and reused, so edits from several puts and removes pile up until
     * commit.
     */
    public final void ensureEditor() {
        if ((this.editor == null) && (this.preferences != null))
            this.editor = this.preferences.edit();
    }

    /**
     * Commit all pending changes made through this store's editor, storing
     * the current time under the key "t" unless timestamps are disabled,
     * then reload the preferences.
     *
     * @return {@code true} if there was nothing to commit or the changes were committed to storage.
     */
    public boolean commit() {

        // The time is read before committing, so the stored value marks the start of the commit.
        final long timestamp = System.currentTimeMillis();

        boolean success = true;

        if (this.editor != null) {
            if (!this.timestampDisabled && (this.preferences != null))
                this.editor.putLong("t", timestamp);

            // The editor is kept after commit, so later puts reuse it and a following commit still
            // writes the timestamp.
            success = this.editor.commit();
        }

        if (this.preferences != null && this.context != null) {
            // Reloads the preferences object after committing; skipped when no context was given.
            this.preferences = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        }

        return success;
    }

    /**
     * Retrieve the (string) value associated with a given key or an
     * empty string if no such key exists.
     *
     * @param key to be searched.
     * @return associated value or empty string.
     */
    public String getString(final String key) {
        if (this.preferences != null) {
            // A stored empty string and a missing key both come back as the empty string, so
            // callers cannot tell them apart.
            final String tmp = this.preferences.getString(key, "");
            if (!TextUtils2.isEmpty(tmp))
                return tmp;
        }

        return "";
    }

    /**
     * Sets the (string) value associated with a given key.
     * Empty keys and the reserved timestamp key "t" are ignored.
     *
     * @param key   to be set.
     * @param value to be stored.
     */
    public void putString(final String key, final String value) {
        // Callers never write "t" directly; commit alone sets it.
        if ((TextUtils2.isEmpty(key)) || (key.equals("t")))
            return;

        this.ensureEditor();

        if (this.editor != null)
            this.editor.putString(key, value);
    }

    /**
     * Remove the value associated with a given key.
     * Empty keys and the reserved timestamp key "t" are ignored.
     *
     * @param key to be removed.
     */
    public void remove(final String key) {
        if ((TextUtils2.isEmpty(key)) || (key.equals("t")))
            return;

        this.ensureEditor();

        if (this.editor != null)
            this.editor.remove(key);
    }
}
