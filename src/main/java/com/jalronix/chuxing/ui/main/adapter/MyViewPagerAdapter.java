/*
 * Serves fragments from a list held by reference, one fragment for each pager position.
 */
package com.jalronix.chuxing.ui.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment页面适配器：每页是列表中的一个Fragment（充电站详情的慢充/快充列表）
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions not yet created, so the list entries
        // are the very instances shown.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
