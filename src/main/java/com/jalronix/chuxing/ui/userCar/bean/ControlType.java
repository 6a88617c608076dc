/*
 * Gathers five command words for car control; as compile-time string constants, their values are
 * inlined wherever they are referenced.
 */
package com.jalronix.chuxing.ui.userCar.bean;

public class ControlType {

    /**
     * 车辆控制信息
     */

    public static final String Control_UnLock = "OPEN"; //开锁
    public static final String Control_Lock = "CLOSE"; //车锁锁住
    public static final String Control_EngineStop = "STOP"; //熄火
    public static final String Control_EngineStart = "START"; //点火
    public static final String Control_SearchCar = "SEEK"; //寻车
}
