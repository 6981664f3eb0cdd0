/*
 * Answers PullToRefreshLayout's pull checks from the list's scroll position.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that lets PullToRefreshLayout pull down at the top and pull up at the bottom.
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 列表为空，或已滚动到最顶部
    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // Children are counted among visible rows, so child 0 is the first shown; a negative top
        // means row 0 is partly scrolled off.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    // 列表为空，或最后一项已完全显示
    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        // With rows 5 to 12 shown, the last is child 7, and its bottom must lie within the view's
        // height.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getHeight();
    }
}
