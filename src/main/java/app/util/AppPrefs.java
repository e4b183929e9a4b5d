/*
 * Stores the app's settings in a single private SharedPreferences file named SETTING. Getters fall
 * back to fixed defaults when a key is absent. Every setter writes through its own editor and
 * commit(), so the value is saved when the call returns. String lists are stored as one JSON array
 * string: putStringList encodes it, getStringList decodes it, and the server-list accessors are
 * built on those two. getInstance hands out one shared object.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPrefs {

    /**
     * Created lazily on the first getInstance call and never replaced, so every later caller
     * shares the Context passed the first time.
     */
    private static AppPrefs instance = null;
    private Context context;

    /**
     * Instances made directly read and write the same SETTING file, so they see the same values as
     * the shared instance.
     */
    public AppPrefs(final Context context) {
        this.context = context;
    }

    public static AppPrefs getInstance(final Context context) {
        if (instance == null)
            instance = new AppPrefs(context);

        return instance;
    }

    public int getBadgeCount() {
        return this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getInt("BADGE_COUNT", 0);
    }

    public String getBaseUrl() {
        return this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString("BASE_URL", "");
    }

    public String getUserAgent() {
        return this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString("USERAGENT", "");
    }

    public String getMyStory() {
        return this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString("MY_STORY", "");
    }

    /**
     * Returns 0 until setPushAgreeTime has run; after that it is the stored Date in epoch
     * milliseconds.
     */
    public long getPushAgreeTime() {
        return this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getLong("PUSH_AGREE", 0);
    }

    public boolean isPushEnabled() {
        return this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getBoolean("PUSH", false);
    }

    /**
     * When server_list holds nothing, returns two default gateway URLs. They share the scheme,
     * host prefix and path and differ only in host. The defaults are not saved, so they are
     * rebuilt on every call until setServerList stores a non-empty list.
     */
    public ArrayList<String> getServerList() {

        ArrayList<String> list = this.getStringList("server_list");
        // getStringList never returns null, so only the size check decides here.
        if (list == null || list.size() <= 0) {
            String HTTP = "https://";
            String CONTEXT = "/common/loginMobileGateNew.do";
            String serverName = "demo2.";
            list.add(HTTP + serverName + "app.example" + CONTEXT);
            list.add(HTTP + serverName + "devapp.example" + CONTEXT);
        }

        return list;
    }

    /**
     * The default string is identical to the first entry that getServerList builds when no list is
     * stored.
     */
    public String getServerMode() {
        return this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString("server_mode", "https://demo2.app.example/common/loginMobileGateNew.do");
    }

    /**
     * An absent key gives an empty list. Text that is not a JSON array fails in the JSONArray
     * constructor, so the stack trace is printed and the list stays empty. Each element is read
     * with optString, so a stored number comes back as its text.
     */
    public ArrayList<String> getStringList(final String key) {
        final String str = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString(key, null);
        final ArrayList<String> list = new ArrayList<>();

        if (str != null) {
            try {
                final JSONArray jArray = new JSONArray(str);

                for (int i = 0; i < jArray.length(); i++) {
                    list.add(jArray.optString(i));
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Reads, adds one and writes back. Example: a stored 4 becomes 5, and 5 is returned.
     */
    public int incrementBadgeCount() {
        final int count = this.getBadgeCount() + 1;

        this.setBadgeCount(count);

        return count;
    }

    public void setLastUpdateNo(String updateNo) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();
        editor.putString("updateLastNo", updateNo);
        editor.commit();
    }

    public String getToken() {
        return this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString("TOKEN", "");
    }

    public void setBaseUrl(final String baseUrl) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();

        editor.putString("BASE_URL", baseUrl);
        editor.commit();
    }

    public void setUserAgent(final String userAgent) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();

        editor.putString("USERAGENT", userAgent);
        editor.commit();
    }

    public void setMyStory(final String storyName) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();

        editor.putString("MY_STORY", storyName);
        editor.commit();
    }

    /**
     * date must be non-null; only its millisecond value is stored.
     */
    public void setPushAgreeTime(final Date date) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();

        editor.putLong("PUSH_AGREE", date.getTime());
        editor.commit();
    }

    public void setPushEnabled(final boolean isEnabled) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();

        editor.putBoolean("PUSH", isEnabled);
        editor.commit();
    }

    public void setServerList(final ArrayList<String> list) {
        this.putStringList("server_list", list);
    }

    public void setServerMode(final String serverMode) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();

        editor.putString("server_mode", serverMode);
        editor.commit();
    }

    /**
     * Example: ["a", "b"] is stored as the JSON text ["a","b"], which getStringList turns back
     * into the same two strings.
     */
    public void putStringList(final String key, final ArrayList<String> list) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();
        final JSONArray json = new JSONArray();

        for (int i = 0; i < list.size(); i++) {
            json.put(list.get(i));
        }

        // An empty list stores null, which SharedPreferences treats as removing the key.
        // getStringList then returns an empty list and getServerList falls back to its defaults.
        editor.putString(key, !list.isEmpty() ? json.toString() : null);
        editor.commit();
    }

    public void setBadgeCount(final int badgeCount) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();
        editor.putInt("BADGE_COUNT", badgeCount);
        editor.commit();
    }

    public void setToken(final String token) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit();

        editor.putString("TOKEN", token);
        editor.commit();
    }
}
