/*
 * Holds one public int constant, 20, used as a page size.
 */
package com.jalronix.chuxing.updatelib.constant;

public class Common {

    //分页加载数量
    public static final int COUNT = 20;
}
