/*
 * Wraps a scrollable view created by a subclass and turns vertical drags at its scroll edges into
 * refreshes. onInterceptTouchEvent watches moves and takes over the gesture once directionOf finds
 * a pull past the touch slop at the top, or at the bottom in BOTH mode. onTouchEvent then shifts
 * every child by half the finger distance. On release it starts a refresh if that shift reached
 * mRefreshDistance. mRefreshing blocks new pulls until onRefreshComplete is called, and
 * onPullStateChanged reports each state so subclasses can show hints.
 */
package com.dalrarel.vangeeapp.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：包住一个可滚动的视图（ListView / ScrollView），在顶部下拉松手即刷新；
 * Mode.BOTH 时在底部上拉松手加载下一页。
 * 布局中的 id 属于本容器，内部的可刷新视图由子类自己创建。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        BOTH, PULL_FROM_START, DISABLED
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // 拉动状态，交给子类更新提示
    protected static final int STATE_RESET = 0;
    protected static final int STATE_PULLING = 1;
    protected static final int STATE_RELEASE_TO_REFRESH = 2;
    protected static final int STATE_REFRESHING = 3;

    // 拉动方向
    protected static final int PULL_NONE = 0;
    protected static final int PULL_FROM_START = 1;
    protected static final int PULL_FROM_END = -1;

    private final T mRefreshableView;
    /**
     * The minimum finger travel, taken from the system configuration, before a move counts as a
     * pull.
     */
    private final int mTouchSlop;
    // 拉过这个距离（像素）松手才刷新
    private final int mRefreshDistance;

    /**
     * Defaults to pulls from the top only; pulls from the bottom need setMode(BOTH).
     */
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Set by startRefresh and cleared only by onRefreshComplete; while it is true, both touch
     * handlers ignore events.
     */
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private float mInitialMotionY;
    private int mPullDirection = PULL_NONE;
    /**
     * The current translation of the children; its sign follows the pull direction.
     */
    private float mPullOffset;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example, density 3.0 gives 180 px, which takes 360 px of finger travel because moves
        // are halved.
        mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        // This is called from the constructor, so a subclass's own fields are not yet initialised
        // when createRefreshableView runs.
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * 可刷新视图已在最顶部（或不可见）时返回 true。
     */
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false when the view cannot scroll further up, that is, when
        // it is at its top.
        return mRefreshableView.getVisibility() != View.VISIBLE || !mRefreshableView.canScrollVertically(-1);
    }

    /**
     * 可刷新视图已在最底部（或不可见）时返回 true。
     */
    protected boolean isReadyForPullEnd() {
        return mRefreshableView.getVisibility() != View.VISIBLE || !mRefreshableView.canScrollVertically(1);
    }

    /**
     * 拉动或刷新状态变化时调用，子类据此更新提示文字。
     */
    protected void onPullStateChanged(int direction, int state) {
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        // Only one listener kind is active at a time; setting either one clears the other.
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * 进入刷新状态并立即调用下拉刷新的监听；正在刷新时不重复触发。
     */
    public void setRefreshing() {
        if (mRefreshing)
            return;
        // Always reported as a top pull, so an OnRefreshListener2 gets onPullDownToRefresh.
        startRefresh(PULL_FROM_START);
    }

    /**
     * 结束刷新状态，之后才能再次刷新。
     */
    public void onRefreshComplete() {
        // Ignored when not refreshing, so extra calls do not send the reset state again.
        if (!mRefreshing)
            return;
        mRefreshing = false;
        onPullStateChanged(PULL_NONE, STATE_RESET);
    }

    /**
     * mRefreshing is set before the listener runs, so a listener that calls onRefreshComplete
     * synchronously ends the refresh at once.
     */
    private void startRefresh(int direction) {
        mRefreshing = true;
        onPullStateChanged(direction, STATE_REFRESHING);
        // The single-method listener takes priority; the two-method one chooses its call by
        // direction and treats anything but a bottom pull as a pull down.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (direction == PULL_FROM_END)
                mOnRefreshListener2.onPullUpToRefresh(this);
            else
                mOnRefreshListener2.onPullDownToRefresh(this);
        }
    }

    private int directionOf(float dy) {
        // For example, with a 16 px slop at the top, a 20 px move down returns PULL_FROM_START,
        // while a 10 px move returns PULL_NONE.
        if (dy > mTouchSlop && isReadyForPullStart())
            return PULL_FROM_START;
        // Upward pulls count only in BOTH mode and only when the view is at its bottom.
        if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd())
            return PULL_FROM_END;
        return PULL_NONE;
    }

    private boolean canPull() {
        return mMode != Mode.DISABLED && !mRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, events go straight through to the child view.
        if (!canPull())
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is saved here because a child that consumes the DOWN event
                // keeps it from reaching onTouchEvent.
                mInitialMotionY = ev.getY();
                mPullDirection = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                mPullDirection = directionOf(ev.getY() - mInitialMotionY);
                // Returning true takes the gesture from the child, and later moves go to
                // onTouchEvent.
                return mPullDirection != PULL_NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull())
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = ev.getY();
                mPullDirection = PULL_NONE;
                // Claims the gesture when no child took the DOWN event, for example over empty
                // space.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mInitialMotionY;
                // Once a direction is chosen it stays fixed, so a pull that reverses past its
                // start is clamped to zero instead of switching direction.
                if (mPullDirection == PULL_NONE)
                    mPullDirection = directionOf(dy);
                // The content moves half the finger distance; for example, a 300 px drag down
                // shifts it 150 px.
                if (mPullDirection == PULL_FROM_START)
                    setPullOffset(Math.max(0, dy) / 2);
                else if (mPullDirection == PULL_FROM_END)
                    setPullOffset(Math.min(0, dy) / 2);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The direction is read before the reset below clears mPullDirection, because
                // startRefresh needs it.
                int direction = mPullDirection;
                // CANCEL never refreshes; UP refreshes only after a real pull whose shift reached
                // the threshold.
                boolean refresh = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && direction != PULL_NONE && Math.abs(mPullOffset) >= mRefreshDistance;
                mPullDirection = PULL_NONE;
                // The content snaps back before the refresh begins; setPullOffset(0) reports no
                // state, so the lines below report one.
                setPullOffset(0);
                if (refresh)
                    startRefresh(direction);
                else
                    onPullStateChanged(PULL_NONE, STATE_RESET);
                return true;
            }
        }
        return false;
    }

    /**
     * 拉动时整体移动内容（列表及其空白提示），并更新提示状态。
     */
    private void setPullOffset(float offset) {
        mPullOffset = offset;
        // Every child is moved, including any view added after the refreshable one, such as an
        // empty-state view.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setTranslationY(offset);
        // A zero offset reports nothing and leaves the reset or refreshing report to the caller.
        if (offset != 0)
            onPullStateChanged(mPullDirection,
                    Math.abs(offset) >= mRefreshDistance ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
    }
}
