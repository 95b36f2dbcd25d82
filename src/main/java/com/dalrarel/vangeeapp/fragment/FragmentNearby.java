/*
 * Sets up a two-page nearby screen: a cargo page and a car page, each given its title in a "title"
 * argument. The pages go into the ViewPager through FPAdapter on the child fragment manager. The
 * tab indicator then gets the pager and the same two titles in the same order.
 */
package com.dalrarel.vangeeapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.FPAdapter;
import com.dalrarel.vangeeapp.view.ViewPagerTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_near)
public class FragmentNearby extends Fragment {
    @ViewById LinearLayout tab_line;
    @ViewById RadioButton tab_nearby_cargo,tab_nearby_car;
    @ViewById
    RadioGroup radio_pager_tab;
    @ViewById ViewPager nearViewpager;
    @ViewById ViewPagerTabPageIndicator tab_indicator;
    List<Fragment> data;
    @AfterViews
    void intiView(){

        data = new ArrayList<Fragment>();
        FragmentNearbyCargo_ cargoFragment = new FragmentNearbyCargo_();
        Bundle cargoArgs = new Bundle();
        cargoArgs.putString("title","附近的货");
        cargoFragment.setArguments(cargoArgs);
        data.add(cargoFragment);
        FragmentNearbyCar_ carFragment = new FragmentNearbyCar_();
        Bundle carArgs = new Bundle();
        carArgs.putString("title","附近的车");
        carFragment.setArguments(carArgs);
        data.add(carFragment);
        // The child fragment manager ties the pages to this fragment. The titles passed to the
        // indicator must keep the page order in data, cargo first and car second.
        nearViewpager.setAdapter(new FPAdapter(getChildFragmentManager(), data));
        tab_indicator.LoadAnimation(getActivity(),nearViewpager,"附近的货","附近的车");
    }

}
