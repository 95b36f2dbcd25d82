/*
 * Shows an adapter's item texts on a NumberPicker whose value is the selected index, with keyboard
 * entry blocked and no wrap-around.
 */
package com.dalrarel.vangeeapp.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dalrarel.vangeeapp.view.wheelview.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择器：上下滑动选一项，基于系统的 NumberPicker。
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 只能滚动选择，不弹出键盘输入
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        int count = adapter.getItemsCount();
        // At least one slot is made, so an empty adapter gives the range 0..0 with one blank entry
        // rather than a max of -1.
        String[] texts = new String[Math.max(count, 1)];
        for (int i = 0; i < count; i++)
            texts[i] = adapter.getItemText(i);
        if (count == 0)
            texts[0] = "";
        // 先清掉旧的显示值，再改范围，避免新旧数组长度不符
        setDisplayedValues(null);
        setMinValue(0);
        // With 3 items the range is 0..2, and the 3 displayed texts match the range's size
        // exactly.
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setWrapSelectorWheel(false);
    }

    /**
     * index is a 0-based item position, kept within the range by NumberPicker.
     */
    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
