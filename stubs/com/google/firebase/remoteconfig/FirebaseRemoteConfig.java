// Stand-in for the Firebase Remote Config SDK (a server): defaults from the XML resource, values from remote_config.json in the app's files folder.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    private static FirebaseApp ownerApp;
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Context context) { this.context = context; }

    /** One instance per default FirebaseApp; throws IllegalStateException when FirebaseApp.initializeApp was not called. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || ownerApp != app) {
            ownerApp = app;
            instance = new FirebaseRemoteConfig(app.getApplicationContext());
        }
        return instance;
    }

    /**
     * The settings are ignored and the task completes at once, whereas the real SDK applies them,
     * for example its minimum fetch interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Parses <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser p = context.getResources().getXml(resourceId)) {
            String key = null, value = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    if ("entry".equals(p.getName())) { key = null; value = null; }
                    else if ("key".equals(p.getName())) key = p.nextText().trim();
                    else if ("value".equals(p.getName())) value = p.nextText();
                } else if (ev == XmlPullParser.END_TAG && "entry".equals(p.getName()) && key != null) {
                    read.put(key, value == null ? "" : value);
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /** Activates the values of the JSON object in files/remote_config.json: true when it holds some; false when it is absent or empty. */
    public Task<Boolean> fetchAndActivate() {
        File file = new File(context.getFilesDir(), "remote_config.json");
        if (!file.isFile()) return Tasks.forResult(false);
        Map<String, String> read = new HashMap<>();
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                read.put(k, json.isNull(k) ? "" : String.valueOf(json.get(k)));
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            active.clear();
            active.putAll(read);
        }
        return Tasks.forResult(!read.isEmpty());
    }

    private synchronized String value(String key) {
        String v = active.get(key);
        return v != null ? v : defaults.get(key);
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key) {
        String v = getString(key).trim();
        // The real SDK also reads "t", "yes", "y" and "on" as true, case-insensitively; here only
        // "true" and "1" count.
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    public long getLong(String key) {
        String v = getString(key).trim();
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                // The real SDK takes no decimals for a long. Here "2.7" is cut to 2 instead of
                // falling back to the default.
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }
}
