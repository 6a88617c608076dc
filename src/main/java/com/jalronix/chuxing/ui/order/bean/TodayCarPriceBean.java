package com.jalronix.chuxing.ui.order.bean;

/**
 * 获取车辆当前价格
 */
public class TodayCarPriceBean {
}
