/*
 * Carries one charge-session data record, set once in the constructor and returned as given by its
 * only getter.
 */
package com.jalronix.chuxing.ui.main.event;

import com.jalronix.chuxing.api.bean.ChargeSessionBean;

/**
 * 有正在充电的订单
 */
public class HasChargingOrderEvent {

    private ChargeSessionBean.DataBean dataBean;

    public HasChargingOrderEvent(ChargeSessionBean.DataBean data) {
        dataBean = data;
    }

    public ChargeSessionBean.DataBean getDataBean() {
        return dataBean;
    }

}
