/*
 * Shows plat orders in two swipeable pages, in progress and history, with a tab indicator above
 * them. initView builds both fragments and gives each its page title in a "title" argument. It
 * hands them to an FPAdapter on the ViewPager, binds the indicator to that pager, and then selects
 * the starting page from the type extra. Back closes the screen with RESULT_CANCELED.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.FPAdapter;
import com.dalrarel.vangeeapp.fragment.FragmentPlatOrderHistory_;
import com.dalrarel.vangeeapp.fragment.FragmentPlatOrderProcessing_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.view.ViewPagerTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_platorders)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PlatOrdersActivity extends VnetBaseActivity {
   /**
    * Starting page index: 0 is in progress and 1 is history, matching the order in which the
    * fragments are added.
    */
   @Extra
   int type;

   @ViewById
   TextView actbar_title;
   @ViewById
   ViewPager vp_dealorder;
   @ViewById
   ViewPagerTabPageIndicator tab_dealorder;

   @AfterViews
   public void initView() {
      actbar_title.setText("订单列表");
      // The order of adds fixes the page indices used by type and by the tab labels passed below.
      List<Fragment> fragmentList = new ArrayList<Fragment>();

      FragmentPlatOrderProcessing_ fragmentOrderProcessingFragment = new FragmentPlatOrderProcessing_();
      Bundle mbundle = new Bundle();
      mbundle.putString("title", "进行中订单");
      fragmentOrderProcessingFragment.setArguments(mbundle);
      fragmentList.add(fragmentOrderProcessingFragment);

      FragmentPlatOrderHistory_ fragmentOrderHistory = new FragmentPlatOrderHistory_();
      mbundle = new Bundle();
      mbundle.putString("title", "历史订单");
      fragmentOrderHistory.setArguments(mbundle);
      fragmentList.add(fragmentOrderHistory);


      FPAdapter mPagerAdapter = new FPAdapter(
              getSupportFragmentManager(), fragmentList);
      vp_dealorder.setAdapter(mPagerAdapter);

      // Labels are given in the same order as the fragments, and the indicator is bound only after
      // the pager has its adapter.
      tab_dealorder.LoadAnimation(this, vp_dealorder, "进行中订单", "历史订单");
      // type 1 (the history entry) opens on the history page.
      vp_dealorder.setCurrentItem(type);
   }

   @Click
   void actbar_btn_back() {
      this.setResult(RESULT_CANCELED);
      this.finish();
   }
}
