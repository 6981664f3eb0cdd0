/*
 * Moves head, content and footer together by one offset that touch drags change, and on release
 * turns that offset into a refresh, a load more or a spring back. dispatchTouchEvent sees each
 * move before the children, asks the Pullable content whether a pull may start and then keeps the
 * events; release sets the state and calls the listener; the finish methods return to IDLE. No new
 * drag starts until then.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.utils.pullableview.Pullable;

/**
 * Pull-to-refresh container with three children in order: the head (refresh_head), the content
 * (a Pullable view) and the footer (load_more). Dragging the content down past the head's height
 * and letting go refreshes; dragging it up past the footer's height loads more. The caller ends
 * either with refreshFinish / loadmoreFinish, which put the content back.
 */
public class PullToRefreshLayout extends ViewGroup {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;//正在刷新
    private static final int LOADING = 2;//正在加载

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    /**
     * Set in onFinishInflate from children 0, 1 and 2; with fewer than three children the
     * findViewById calls there fail, and a content that is not Pullable fails at the first move.
     */
    private View mHead, mContent, mFooter;
    private TextView mStateTv, mLoadStateTv;
    /**
     * Captured at drag start and put back when an upward pull is released short, so the footer
     * drops the release prompt.
     */
    private String mLoadText;//拖动前底部的文字
    private int mState = IDLE;
    private float mOffset;//内容下移的距离，负数为上移
    private float mLastY;
    private boolean mDragging;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHead = getChildAt(0);
        mContent = getChildAt(1);
        mFooter = getChildAt(2);
        mStateTv = (TextView) mHead.findViewById(R.id.state_tv);
        mLoadStateTv = (TextView) mFooter.findViewById(R.id.loadstate_tv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    // 头部在内容上方，底部在内容下方，三者一起随 mOffset 移动
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With offset 120, head height 100 and content height 800, the head spans 20 to 120, the
        // content 120 to 920 and the footer starts at 920.
        int top = (int) mOffset;
        int bottom = top + mContent.getMeasuredHeight();
        mHead.layout(0, top - mHead.getMeasuredHeight(), mHead.getMeasuredWidth(), top);
        mContent.layout(0, top, mContent.getMeasuredWidth(), bottom);
        mFooter.layout(0, bottom, mFooter.getMeasuredWidth(), bottom + mFooter.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                Pullable pullable = (Pullable) mContent;
                // An offset already away from zero lets the drag go on in either direction; from
                // zero, a pull down needs canPullDown and a pull up canPullUp.
                if (mState == IDLE && (mOffset != 0 || (dy > 0 && pullable.canPullDown())
                        || (dy < 0 && pullable.canPullUp()))) {
                    if (!mDragging) {
                        // 开始拖动：内容收到取消事件，列表不会滚动也不会点击
                        mDragging = true;
                        mLoadText = mLoadStateTv.getText().toString();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // 手指移动一半的距离；不越过原位
                    float next = mOffset + dy / 2;
                    // A move that would cross zero stops at zero: offset 10 with dy -30 gives next
                    // -5, which becomes 0, so one drag never flips from refresh to load more.
                    mOffset = (mOffset > 0 && next < 0) || (mOffset < 0 && next > 0) ? 0 : next;
                    showPullState();
                    requestLayout();
                }
                if (mDragging) {
                    // Once dragging, moves are consumed even when no offset changed, e.g. pushing
                    // back past zero, so the list does not scroll until the finger lifts.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showPullState() {
        if (mOffset > 0) {
            mStateTv.setText(mOffset >= mHead.getMeasuredHeight() ? "释放立即刷新" : "下拉刷新");
        } else if (mOffset < 0) {
            mLoadStateTv.setText(-mOffset >= mFooter.getMeasuredHeight() ? "释放立即加载" : mLoadText);
        }
    }

    // 松手：超过头部（底部）高度就刷新（加载），否则回到原位
    private void release() {
        if (mOffset > 0 && mOffset >= mHead.getMeasuredHeight()) {
            mState = REFRESHING;
            mOffset = mHead.getMeasuredHeight();
            mStateTv.setText("正在刷新...");
            requestLayout();
            // The state is set before the listener runs, so calling refreshFinish from inside
            // onRefresh ends the refresh at once.
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (mOffset < 0 && -mOffset >= mFooter.getMeasuredHeight()) {
            mState = LOADING;
            mOffset = -mFooter.getMeasuredHeight();
            mLoadStateTv.setText("正在加载...");
            requestLayout();
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            mStateTv.setText("下拉刷新");
            if (mOffset < 0) {
                mLoadStateTv.setText(mLoadText);
            }
            mOffset = 0;
            requestLayout();
        }
    }

    /**
     * Ends a refresh and puts the content back; callers pass 0 (succeeded) or 1 (failed). Does
     * nothing when no refresh is running.
     */
    public void refreshFinish(int result) {
        // The state check makes a second or stray call do nothing, so the offset is not reset
        // under a running load more.
        if (mState != REFRESHING) {
            return;
        }
        mState = IDLE;
        mOffset = 0;
        mStateTv.setText("下拉刷新");
        requestLayout();
    }

    /**
     * Ends a load-more and puts the content back; callers pass 0 (succeeded) or 1 (failed). hasMore tells
     * whether more pages can still be loaded, and sets the footer's text.
     */
    public void loadmoreFinish(int result, boolean hasMore) {
        if (mState != LOADING) {
            return;
        }
        mState = IDLE;
        mOffset = 0;
        // This text is what the next drag captures into mLoadText, so after the last page a short
        // upward pull shows the finished message again.
        mLoadStateTv.setText(hasMore ? "上拉加载更多" : "已经全部加载完成");
        requestLayout();
    }
}
