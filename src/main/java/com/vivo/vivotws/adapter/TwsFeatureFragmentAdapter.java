/*
 * Supplies ViewPager pages from a caller-owned list of DefaultVideoFragment instances, one page
 * per entry, with zero pages for a null list. FragmentPagerAdapter keeps the fragments it has
 * created in the FragmentManager, so getItem is asked for a position only when that page's
 * fragment is not already there.
 */
package com.vivo.vivotws.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vivo.weldezo.ui.fragment.DefaultVideoFragment;

import java.util.List;

public class TwsFeatureFragmentAdapter extends FragmentPagerAdapter {

    private List<DefaultVideoFragment> fragmentList;

    public TwsFeatureFragmentAdapter(FragmentManager fm, List<DefaultVideoFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList == null?null:fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null?0:fragmentList.size();
    }
}
