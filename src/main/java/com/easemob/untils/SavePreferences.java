/*
 * Reads and writes entries in one private SharedPreferences file named "app", so every method
 * shares a single key space. Setters commit synchronously and rethrow any exception. Getters
 * swallow exceptions and return null when a value is missing or empty, except getScanSet, which
 * falls back to "true,true". Login data is stored as raw text under "user" and turned back into an
 * object with Gson on read.
 */
package com.easemob.untils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 偏好存储工具类
 */
public class SavePreferences {


    /**
     * The string is stored as given. getLoginInfo later parses it as JSON for the requested class,
     * so it should be JSON that Gson can map to that class.
     */
    public static void setLoginInfo(Context c, String data) throws Exception {
        try {
            SharedPreferences sp = c
                    .getSharedPreferences("app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("user", data);
            // commit writes to disk before returning and reports failure through its ignored
            // boolean result, not by throwing, so a failed write passes silently.
            editor.commit();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns null in three cases: no "user" entry exists, it is an empty string, or Gson fails to
     * parse it, since that exception is swallowed.
     */
    public static <T> T getLoginInfo(Context c, Class<T> classOfT) {
        T t = null;
        try {
            Gson gson = new Gson();
            String data = c.getSharedPreferences("app", Context.MODE_PRIVATE)
                    .getString("user", "");
            if (data.length() > 0) {
                t = gson.fromJson(data, classOfT);
            }
        } catch (Exception e) {

        }
        return t;
    }


    /**
     * The caller-chosen name shares the "app" file with the fixed keys. A name of "user",
     * "ScanSet" or "MailSelect" therefore overwrites those entries.
     */
    public static void setUDate(Context c, String name, String data) throws Exception {
        try {
            SharedPreferences sp = c
                    .getSharedPreferences("app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(name, data);
            editor.commit();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * A stored empty string and a missing key both produce null, so callers cannot tell them
     * apart.
     */
    public static String getUDate(Context c, String name) {
        String t = null;
        try {
            String data = c.getSharedPreferences("app", Context.MODE_PRIVATE)
                    .getString(name, "");
            if (data.length() > 0) {
                t = data;
            }
        } catch (Exception e) {

        }
        return t;
    }


    public static void setScanSet(Context c, String data) throws Exception {
        try {
            SharedPreferences sp = c
                    .getSharedPreferences("app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("ScanSet", data);
            editor.commit();
        } catch (Exception ex) {
            throw ex;
        }
    }

    public static String getScanSet(Context c) {
        // "true,true" is returned both when the key is absent and when reading throws. A stored
        // empty string is returned as is, unlike the other getters.
        String s = "true,true";
        try {
            s = c.getSharedPreferences("app", Context.MODE_PRIVATE)
                    .getString("ScanSet", "true,true");
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * 存放邮箱用
     * @param c
     * @param data
     * @throws Exception
     */
    public static void setMailSelect(Context c, String data) throws Exception {
        try {
            SharedPreferences sp = c
                    .getSharedPreferences("app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("MailSelect", data);
            editor.commit();
        } catch (Exception ex) {
            throw ex;
        }
    }

    public static String getMailSelect(Context c) {
        String t = null;
        try {
            String data = c.getSharedPreferences("app", Context.MODE_PRIVATE)
                    .getString("MailSelect", "");
            if (data.length() > 0) {
                t = data;
            }
        } catch (Exception e) {

        }
        return t;
    }

    /**
     * 删除信息
     *
     * @param c
     * @param key
     */
    public static void deleteSaveInfo(Context c,String key) {
        // Removing a key that is not present does nothing. Any key can be removed here, including
        // "user", which makes getLoginInfo return null afterwards.
        SharedPreferences sp = c.getSharedPreferences("app", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        edit.commit();
    }

}
