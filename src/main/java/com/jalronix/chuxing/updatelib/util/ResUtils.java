/*
 * Looks up string resources through the application-wide context from ChuxingApp.getContext().
 */
package com.jalronix.chuxing.updatelib.util;

import com.jalronix.chuxing.ChuxingApp;

/**
 * 资源类
 */
public class ResUtils {

    public static String getString(int id) {
        return ChuxingApp.getContext().getString(id);
    }
}
