/*
 * Drives a tab bar in which radio buttons and fragments are matched by index, so both lists must
 * have the same length and order. The constructor hooks each button's check listener, then shows
 * the tab whose button starts checked, or the first one if none is. Switching hides the current
 * fragment and shows or adds the new one in a single transaction. mCurrentIndex tracks the visible
 * tab.
 */
package com.dalrarel.vangeeapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;

/**
 * 底部单选按钮切换的标签页：选中第 i 个按钮就在容器里显示第 i 个 Fragment。
 * 每个 Fragment 第一次显示时才加入容器，之后只做显示/隐藏。
 */
public class FragmentTabAdapter {

    private FragmentActivity mActivity;
    private ArrayList<Fragment> mFragments;
    private ArrayList<RadioButton> mRadioButtons;
    private int mContainerId;
    /**
     * -1 means nothing is shown yet, so the first showTab call has nothing to hide.
     */
    private int mCurrentIndex = -1;

    public FragmentTabAdapter(FragmentActivity activity, ArrayList<Fragment> fragments,
                              ArrayList<RadioButton> radioButtons, int containerId) {
        mActivity = activity;
        mFragments = fragments;
        mRadioButtons = radioButtons;
        mContainerId = containerId;

        int checkedIndex = 0;
        // If several buttons start checked, the last checked one wins.
        for (int i = 0; i < radioButtons.size(); i++) {
            final int index = i;
            if (radioButtons.get(i).isChecked())
                checkedIndex = i;
            radioButtons.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        showTab(index);
                }
            });
        }
        showTab(checkedIndex);
    }

    /**
     * 选中第 index 个按钮，随之切换到对应的 Fragment。
     */
    public void TurnTab(int index) {
        mRadioButtons.get(index).setChecked(true);
    }

    private void showTab(int index) {
        // Reselecting the visible tab does nothing.
        if (index == mCurrentIndex)
            return;
        // 按钮不在同一个 RadioGroup 里时，手动取消其余按钮的选中
        for (int i = 0; i < mRadioButtons.size(); i++) {
            // Unchecking fires the listener with isChecked false, which it ignores, so this loop
            // causes no further switches.
            if (i != index && mRadioButtons.get(i).isChecked())
                mRadioButtons.get(i).setChecked(false);
        }
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        if (mCurrentIndex >= 0)
            ft.hide(mFragments.get(mCurrentIndex));
        Fragment fragment = mFragments.get(index);
        if (fragment.isAdded())
            ft.show(fragment);
        else
            ft.add(mContainerId, fragment);
        // 登录广播可能在界面保存状态后才切换标签，所以允许丢失状态
        ft.commitAllowingStateLoss();
        // Updated after the transaction is queued, so the next switch hides this fragment.
        mCurrentIndex = index;
    }
}
