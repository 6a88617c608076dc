/*
 * Pages a list of views, adding each one to the pager when it is shown and removing it when it is
 * dropped.
 */
package com.jalronix.chuxing.ui.launch.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页ViewPager适配器：每页是列表中的一个View
 */
public class ViewAdapter extends PagerAdapter {

    private List<View> viewLists;

    public ViewAdapter(List<View> viewLists) {
        this.viewLists = viewLists;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewLists.get(position);
        // A view can have only one parent, so each list entry must be a distinct view that is not
        // attached elsewhere.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
