/*
 * Supplies a ListView as the refreshable view and adds a hint header and a loading footer to it.
 * Both hints start collapsed. onPullStateChanged shows the header text while the user pulls from
 * the top and during a top refresh. It shows the footer only during a bottom refresh and hides
 * both on reset. setAdapter and setOnItemClickListener pass straight through to the inner
 * ListView.
 */
package com.dalrarel.vangeeapp.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;

/**
 * 下拉刷新列表。内部 ListView 的第 0 行是下拉提示头（不可点击），
 * 所以 OnItemClickListener 收到的 position 比数据下标大 1；
 * parent.getAdapter().getItem(position) 已把这一行算在内。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderText;
    private TextView mFooterText;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The FrameLayout wrapper lets the text be hidden with GONE while the header row itself
        // stays in the list.
        FrameLayout header = new FrameLayout(context);
        mHeaderText = createHintText(context, "下拉刷新");
        header.addView(mHeaderText);
        // false makes the row unselectable, and the null data means getItem returns null for that
        // row.
        getRefreshableView().addHeaderView(header, null, false);

        FrameLayout footer = new FrameLayout(context);
        mFooterText = createHintText(context, "正在加载...");
        footer.addView(mFooterText);
        // Added after the header, so the footer is the last row, after all data rows.
        getRefreshableView().addFooterView(footer, null, false);
    }

    private TextView createHintText(Context context, String text) {
        TextView textView = new TextView(context);
        // 12 dp of padding, for example 36 px at density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(context.getResources().getColor(R.color.textgray));
        textView.setText(text);
        // 平时收起，拉动或刷新时才显示
        textView.setVisibility(View.GONE);
        return textView;
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected void onPullStateChanged(int direction, int state) {
        switch (state) {
            case STATE_PULLING:
                // A pull from the bottom shows nothing while pulling; the footer appears only once
                // the refresh starts.
                if (direction == PULL_FROM_START) {
                    mHeaderText.setText("下拉刷新");
                    mHeaderText.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_RELEASE_TO_REFRESH:
                if (direction == PULL_FROM_START) {
                    mHeaderText.setText("松开刷新");
                    mHeaderText.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_REFRESHING:
                // A bottom refresh shows the footer's fixed loading text; any other direction,
                // including setRefreshing, uses the header.
                if (direction == PULL_FROM_END) {
                    mFooterText.setVisibility(View.VISIBLE);
                } else {
                    mHeaderText.setText("正在刷新...");
                    mHeaderText.setVisibility(View.VISIBLE);
                }
                break;
            // STATE_RESET lands here and hides both hints.
            default:
                mHeaderText.setVisibility(View.GONE);
                mFooterText.setVisibility(View.GONE);
                break;
        }
    }

    public void setAdapter(ListAdapter adapter) {
        // The inner ListView counts the header and footer around this adapter's rows.
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
