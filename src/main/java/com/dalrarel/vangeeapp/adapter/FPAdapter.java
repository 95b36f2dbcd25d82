/*
 * Backs a ViewPager with a fixed fragment list passed in by the caller, where page positions map
 * directly to list indexes.
 */
package com.dalrarel.vangeeapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 页面，页标题取各 Fragment 参数中的 "title"。
 */
public class FPAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public FPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A fragment without arguments gets a null title; one with arguments but no "title" key
        // also gets null from Bundle.getString.
        if (mFragments.get(position).getArguments() == null)
            return null;
        return mFragments.get(position).getArguments().getString("title");
    }
}
