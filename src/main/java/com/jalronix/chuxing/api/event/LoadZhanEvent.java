package com.jalronix.chuxing.api.event;

import com.jalronix.chuxing.ui.main.bean.ZhanDetailBean;

/**
 * Posted by the station detail screen when the station has been loaded; the pile list reads it.
 */
public class LoadZhanEvent {

    private ZhanDetailBean data;

    public LoadZhanEvent(ZhanDetailBean data) {
        this.data = data;
    }

    public ZhanDetailBean getData() {
        return data;
    }
}
