/*
 * Builds one equal-width TextView per segment in a horizontal LinearLayout and keeps the selected
 * index in mCurrentIndex. The layout's own blue background shows through the padding and the
 * margins between segments, and these form the borders. A click first updates the selection and
 * the colours through setCurrentIndex and then notifies the listener. updateSegments recolours
 * every child from the current index.
 */
package com.dalrarel.vangeeapp.view.SegmentControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;

/**
 * 分段选择控件，各段文字来自布局属性 app:texts（以 "|" 分隔，例如 "男|女"）。
 * 默认选中第 0 段；选中段蓝底白字，其余白底蓝字。
 */
public class SegmentControl extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private int mCurrentIndex = 0;
    private OnSegmentControlClickListener mListener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.theme_blue));
        // The border is one pixel per density unit and at least 1; for example, density 2.0 gives
        // 2 px and density 0.75 gives 1 px.
        int border = Math.max(1, (int) getResources().getDisplayMetrics().density);
        setPadding(border, border, border, border);

        String texts = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
            texts = a.getString(R.styleable.SegmentControl_texts);
            a.recycle();
        }
        // With no texts attribute no segments are created, and only the blue padded background
        // shows.
        if (texts != null && texts.length() > 0) {
            // split takes a regex, so the pipe is escaped; for example "A|B|C" gives three
            // segments, and trailing empty parts are dropped.
            String[] segments = texts.split("\\|");
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < segments.length; i++) {
                TextView segment = new TextView(context);
                segment.setText(segments[i]);
                segment.setGravity(Gravity.CENTER);
                segment.setPadding(padding, padding / 2, padding, padding / 2);
                // Zero width with weight 1 divides the width evenly among the segments.
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                // Each segment after the first gets a left margin of the border width, which
                // exposes the blue background as a divider.
                if (i > 0)
                    params.leftMargin = border;
                final int index = i;
                segment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is updated before the listener runs, so getCurrentIndex
                        // already returns the clicked index inside the callback.
                        setCurrentIndex(index);
                        if (mListener != null)
                            mListener.onSegmentControlClick(index);
                    }
                });
                addView(segment, params);
            }
        }
        // Colours the segments for the default index 0 right after they are built.
        updateSegments();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * 超出范围的下标（如 -1）表示没有选中任何一段，getCurrentIndex 原样返回它。
     */
    public void setCurrentIndex(int index) {
        // There is no range check: an index that matches no child leaves every segment unselected.
        mCurrentIndex = index;
        updateSegments();
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    private void updateSegments() {
        int blue = getResources().getColor(R.color.theme_blue);
        int white = getResources().getColor(R.color.white);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so the layout must hold only its own segment views.
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == mCurrentIndex;
            segment.setSelected(selected);
            segment.setBackgroundColor(selected ? blue : white);
            segment.setTextColor(selected ? white : blue);
        }
    }
}
