/*
 * Reads and writes single typed values in one SharedPreferences file named by
 * Config.SHAREPREFRENCE_FILE_NAME, which each static method opens again. Every save builds an
 * editor, puts one value and commits it at once, so the write reaches disk before the call
 * returns. Doubles have no native type here: saveDouble stores their string form and getDouble
 * parses it back, so the two must be used as a pair.
 */
package com.jalronix.chuxing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalronix.chuxing.Config;

/**
 * SharedPreference存取工具
 */
public class PreUtil {
    public static void saveLong(Context ctx, String key, long value) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        settings.edit().putLong(key, value).commit();
    }

    public static long getLong(Context ctx, String key, long defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        // The getters return defValue only for a missing key; a key saved under another type, such
        // as a double stored as a string by saveDouble, throws ClassCastException here.
        return settings.getLong(key, defValue);
    }

    public static void saveInt(Context ctx, String key, int value) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        settings.edit().putInt(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        return settings.getInt(key, defValue);
    }

    public static void saveStr(Context ctx, String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        // A null value removes the key, so later reads return the caller's default.
        settings.edit().putString(key, value).commit();
    }

    public static String getStr(Context ctx, String key, String defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        return settings.getString(key, defValue);
    }

    public static void saveDouble(Context ctx, String key, double value) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        // value + "" uses Double.toString, so 2.5 is stored as "2.5" and 1e20 as "1.0E20", and
        // parseDouble reads both back exactly.
        settings.edit().putString(key, value + "").commit();
    }

    public static double getDouble(Context ctx, String key, double defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        // A missing key parses defValue back. An unparsable or non-string stored value is caught
        // and yields defValue.
        double result = defValue;
        try {
            String temp = settings.getString(key, defValue + "");
            result = Double.parseDouble(temp + "");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    public static void saveBoolean(Context ctx, String key, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        settings.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME, Context.MODE_APPEND);
        return settings.getBoolean(key, defValue);
    }

    /**
     * 清空jsmcd_data里的数据
     */
    public static void clear(Context context) {
        SharedPreferences pref = context.getSharedPreferences(Config.SHAREPREFRENCE_FILE_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit(); // 获取编辑器
        // clear() only marks the file for emptying, removing keys of every type; nothing changes
        // until commit() on the next line.
        editor.clear();
        editor.commit(); // 清空SharedPreferences里存入的数据
    }
}
