/*
 * Keeps unsent analytics events as a JSON array of strings under one key in private
 * SharedPreferences. Each change reads the whole array, edits the list and writes it back with
 * commit. The methods are static synchronized on the class, so concurrent send threads in the
 * process cannot interleave these read-modify-write steps.
 */
package com.seldetec.analytices;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 未提交日志的本地缓存（JSON数组，存于SharedPreferences）
 */
public class AnalyticesJsonParseManager {

    private static final String PREFS_NAME = "analytices_cache";
    private static final String KEY_CACHE = "cache";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void addDataCache(Context context, String event) {
        ArrayList<String> _cache_list = getAllDataCache(context);
        _cache_list.add(event);
        getPreferences(context).edit().putString(KEY_CACHE, new JSONArray(_cache_list).toString()).commit();
    }

    public static synchronized ArrayList<String> getAllDataCache(Context context) {
        ArrayList<String> _cache_list = new ArrayList<String>();
        try {
            // A missing key reads as "[]", giving an empty list; text that fails to parse is
            // logged, and whatever was read before the error is returned.
            JSONArray array = new JSONArray(getPreferences(context).getString(KEY_CACHE, "[]"));
            for (int i = 0; i < array.length(); i++) {
                _cache_list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _cache_list;
    }

    public static synchronized void removeDataCache(Context context, String event) {
        ArrayList<String> _cache_list = getAllDataCache(context);
        // ArrayList.remove(Object) drops only the first equal entry, so an event cached twice
        // needs two removals.
        _cache_list.remove(event);
        getPreferences(context).edit().putString(KEY_CACHE, new JSONArray(_cache_list).toString()).commit();
    }
}
