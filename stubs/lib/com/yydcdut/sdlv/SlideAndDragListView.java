// Stand-in for the SlideAndDragListView library: a ListView whose items slide sideways to show
// their menu buttons. Each adapter view is wrapped in a row holding it over its buttons.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * In the library, items can also be long-pressed and dragged to a new place in the list. This stub
 * has no dragging at all, only the sideways slide that shows the menu buttons.
 */
public class SlideAndDragListView extends ListView {

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    /** Return 0 to keep the menu open; any other value closes it. */
    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    private Menu menu = new Menu(false, false, 0);
    private OnSlideListener slideListener;
    private OnMenuItemClickListener menuListener;
    private final int slop;
    private float downX, downY;
    private Row touchRow, openRow;
    private int openPos = -1, openDir;
    private boolean sliding, swallow;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    public void setOnListItemClickListener(final OnListItemClickListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onListItemClick(view instanceof Row ? ((Row) view).item : view, position);
            }
        });
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        openRow = null;
        openPos = -1;
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            public int getCount() {
                return adapter.getCount();
            }

            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
                View v = adapter.getView(position, row.item, row);
                if (v != row.item) {
                    if (row.item != null) {
                        row.removeView(row.item);
                    }
                    row.addView(v);
                    row.item = v;
                }
                row.pos = position;
                if (position == openPos) {
                    openRow = row;
                }
                row.show(position == openPos ? openDir : 0);
                return row;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                sliding = false;
                swallow = false;
                View v = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
                touchRow = v instanceof Row ? (Row) v : null;
                if (openRow != null) {
                    // a touch on the shown buttons goes to them; any other closes the menu
                    if (touchRow == openRow && !openRow.onItem(x)) {
                        break;
                    }
                    close();
                    swallow = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallow) {
                    return true;
                }
                float dx = x - downX;
                if (!sliding && touchRow != null && menu.slide
                        && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(y - downY)) {
                    sliding = true;
                    // the list stops treating this gesture as a tap or scroll
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    touchRow.move(Math.max(-touchRow.widths[0], Math.min(touchRow.widths[1], dx)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallow) {
                    return true;
                }
                if (sliding) {
                    sliding = false;
                    // open when slid past half the buttons' width, else slide back
                    float tx = touchRow.item.getTranslationX();
                    int dir = tx < 0 && -tx > touchRow.widths[0] / 2f ? -1 : tx > touchRow.widths[1] / 2f ? 1 : 0;
                    touchRow.show(dir);
                    if (dir != 0) {
                        openRow = touchRow;
                        openPos = touchRow.pos;
                        openDir = dir;
                        if (slideListener != null) {
                            slideListener.onSlideOpen(touchRow.item, touchRow, openPos, dir);
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void close() {
        if (openRow == null) {
            return;
        }
        Row row = openRow;
        openRow = null;
        openPos = -1;
        row.show(0);
        if (slideListener != null) {
            slideListener.onSlideClose(row.item, row, row.pos, openDir);
        }
    }

    /** One list row: the adapter's view over its buttons (sides[0] right, direction -1; sides[1] left, direction 1). */
    private class Row extends FrameLayout {
        View item;
        int pos;
        final LinearLayout[] sides = new LinearLayout[2];
        final int[] widths = new int[2];

        Row(Context context) {
            super(context);
            for (int i = 0; i < 2; i++) {
                final int dir = i == 0 ? -1 : 1;
                sides[i] = new LinearLayout(context);
                int button = 0;
                for (MenuItem m : menu.items) {
                    if (m.direction != dir) {
                        continue;
                    }
                    TextView t = new TextView(context);
                    t.setText(m.text);
                    t.setTextColor(m.textColor);
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, m.textSize);
                    t.setGravity(Gravity.CENTER);
                    if (m.background != null) {
                        Drawable.ConstantState s = m.background.getConstantState();
                        t.setBackground(s != null ? s.newDrawable() : m.background);
                    }
                    final int buttonPosition = button++;
                    t.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (menuListener != null && menuListener.onMenuItemClick(v, pos, buttonPosition, dir) != 0) {
                                close();
                            }
                        }
                    });
                    sides[i].addView(t, new LinearLayout.LayoutParams(m.width, LayoutParams.MATCH_PARENT));
                    widths[i] += m.width;
                }
                addView(sides[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                        dir < 0 ? Gravity.RIGHT : Gravity.LEFT));
            }
        }

        /** Slides the item by tx; only the buttons it uncovers can be seen and touched. */
        void move(float tx) {
            item.setTranslationX(tx);
            sides[0].setVisibility(tx < 0 ? VISIBLE : INVISIBLE);
            sides[1].setVisibility(tx > 0 ? VISIBLE : INVISIBLE);
        }

        void show(int dir) {
            move(dir < 0 ? -widths[0] : dir * widths[1]);
        }

        /** Whether list x falls on the item rather than on its uncovered buttons. */
        boolean onItem(float x) {
            float rx = x - getLeft() - item.getTranslationX();
            return rx >= item.getLeft() && rx < item.getRight();
        }
    }
}
