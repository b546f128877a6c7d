/*
 * Pager adapter with one touch-operation page per TouchFragmentBean. Each page is built by
 * TouchFragmentFactory.createVideo, and each page title comes from its bean.
 */
package com.vivo.vivotws.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.ViewGroup;

import com.vivo.vivotws.bean.TouchFragmentBean;

import java.util.List;

public class TouchFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    /**
     * Stored by reference, so getCount and getItem read the caller's current list.
     */
    private List<TouchFragmentBean> mBeans;

    public TouchFragmentPagerAdapter(FragmentManager fm, Context mContext, List<TouchFragmentBean> mBeans) {
        super(fm);
        this.mContext = mContext;
        this.mBeans = mBeans;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions at or past the list size return null instead of throwing.
        if (mBeans != null && mBeans.size() > position) {
            return TouchFragmentFactory.createVideo(mContext, mBeans.get(position));
        }
        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return mBeans != null ? mBeans.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions and null beans give an empty title.
        if (mBeans != null && mBeans.size() > position && mBeans.get(position) != null) {
            return mBeans.get(position).getTitle();
        }
        return "";
    }
}
