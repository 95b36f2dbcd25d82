/*
 * Wraps a ViewPager whose adapter pages through mImageViews, with one ImageView per banner.
 * UpdateBannaer rebuilds the whole list and starts each image loading through the shared image
 * loader. It adds a click handler only when the banner has a non-empty NavPath. It then refreshes
 * the adapter and jumps back to the first page.
 */
package com.dalrarel.vangeeapp.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrarel.vangeeapp.framework.WebBrowser.WebBrowserActivity_;
import com.dalrarel.vangeeapp.rest.dto.Util.GetAppBannerResponse;
import com.dalrarel.vangeeapp.util.lazylist.ImageHelper;

import java.util.ArrayList;

/**
 * 首页轮播图：每个广告一页，左右滑动切换；有跳转地址（NavPath）的广告点击后在内置浏览器打开。
 */
public class SlideShowView extends FrameLayout {

    private ViewPager mViewPager;
    private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The adapter is set once here; UpdateBannaer only changes the list that the adapter
        // reads.
        mViewPager.setAdapter(new BannerPagerAdapter());
    }

    public void UpdateBannaer(ArrayList<GetAppBannerResponse.AppBanner> banners) {
        // The list is replaced in place; the adapter reads it live through getCount and
        // instantiateItem.
        mImageViews.clear();
        for (final GetAppBannerResponse.AppBanner banner : banners) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The loader leaves the view unchanged for a null or empty BannerPath, so that page
            // stays blank.
            ImageHelper.getInstance(getContext()).displayImage(banner.BannerPath, imageView);
            // Banners without a link get no click handler, so tapping them does nothing.
            if (banner.NavPath != null && banner.NavPath.length() > 0) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The banner is captured as final, so each page opens its own link.
                        WebBrowserActivity_.intent(getContext()).url(banner.NavPath).start();
                    }
                });
            }
            mImageViews.add(imageView);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        // Returns to the first page, which also keeps the position valid when the new list is
        // shorter.
        mViewPager.setCurrentItem(0);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt views rather than new ones, so destroyItem must remove each
            // one before it can be added to a container again.
            ImageView imageView = mImageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // 列表整体替换后让所有页重新创建
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
