/*
 * Shows a swipeable introduction made of three full-screen images, with a row of indicator dots,
 * and on the last page a bouncing button that opens the main screen. After the views are bound,
 * LoadView builds one ImageView and one dot per entry of imgs, plus the bounce animation. The
 * pager listener then keeps the dots and the button in step with the selected page. page_data,
 * dot_data and imgs share the same indices, and the listener relies on them having equal length.
 */
package com.dalrarel.vangeeapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.GuidePagerAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;

import java.util.LinkedList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_appguidepage)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AppGuidePage extends VnetBaseActivity {


    @ViewById
    ViewPager guidePager;

    @ViewById
    TextView guide_go;

    @ViewById
    LinearLayout page_dot;

    /**
     * Endless upward nudge played on the guide button once the last page is reached; LoadView
     * creates it before the listener can ever use it.
     */
    Animation animation;

    LinkedList<ImageView> page_data;

    LinkedList<TextView> dot_data;

    /**
     * Drawables shown in this order; the array length sets the page count, the dot count and which
     * position counts as the last page.
     */
    int[] imgs = {R.drawable.page1, R.drawable.page2, R.drawable.page3};

    @AfterViews
    void intiView() {

        // Must run before the adapter is built, because it fills page_data, dot_data and
        // animation.
        LoadView();

        GuidePagerAdapter adapter = new GuidePagerAdapter(page_data);

        guidePager.setAdapter(adapter);
        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                //如果是最后一页，就显示点击按钮
                if (position == imgs.length - 1) {
                    guide_go.setVisibility(View.VISIBLE);
                    guide_go.startAnimation(animation);

                } else {
                    guide_go.setVisibility(View.GONE);
                    guide_go.clearAnimation();
                }
                //设置小圆点的显示
                for (int j = 0; j < dot_data.size(); j++) {
                    dot_data.get(j).setBackgroundColor(Color.parseColor("#EEEEEE"));
                }

                dot_data.get(position).setBackgroundColor(Color.parseColor("#FF0000"));


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Click
    void guide_go(View veiw) {
        // The intent is built from the application context, which is why the new-task flag is set.
        // finish then drops the guide from the back stack.
        MainActivity_.intent(getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).startForResult(-1);
        finish();
    }

    private void LoadView() {

        // Moves the view from its place to 10 pixels up over 500 ms and repeats practically
        // forever; fillAfter keeps the moved position when it ends.
        animation = new TranslateAnimation(0, 0, 0, -10);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setRepeatCount(Integer.MAX_VALUE);


        LinearLayout.LayoutParams img_Params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Every dot is 15 by 15 pixels. This one params object is shared by all dots, and
        // leftMargin is set to the same 20 on each pass.
        LinearLayout.LayoutParams dot_Params = new LinearLayout.LayoutParams(15, 15);

        dot_data = new LinkedList<TextView>();
        page_data = new LinkedList<ImageView>();

        for (int i = 0; i < imgs.length; i++) {

            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(imgs[i]);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(img_Params);

            page_data.add(imageView);

            TextView textView = new TextView(this);
            dot_Params.leftMargin = 20;

            textView.setLayoutParams(dot_Params);
            // The first dot starts red to match page 0, which the pager shows before any selection
            // event.
            if (i == 0) {
                textView.setBackgroundColor(Color.parseColor("#FF0000"));
            } else {
                textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
            // Each dot goes into both the layout and dot_data, keeping the list order equal to the
            // page order.
            page_dot.addView(textView);

            dot_data.add(textView);

        }

    }
}
