/*
 * Reuses ViewAdapter unchanged: the constructor only hands the list of views to it and adds
 * nothing.
 */
package com.jalronix.chuxing.ui.main.adapter;

import android.view.View;

import com.jalronix.chuxing.ui.launch.adapter.ViewAdapter;

import java.util.List;

/**
 * 车辆轮播ViewPager适配器：每页是列表中的一个View（一辆车），同引导页的ViewAdapter
 */
public class PopuAdapter extends ViewAdapter {

    public PopuAdapter(List<View> viewLists) {
        super(viewLists);
    }
}
