/*
 * Supplies the three walkthrough pages to a ViewPager. It builds one stretched ImageView per
 * position on demand and removes it when the pager lets it go.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import draberia.jpyinglian.com.littlerocket_cus.R;

/**
 * The three pages of the first-run walkthrough, one full-size picture each.
 */
public class LoadingPagerAdapter extends PagerAdapter {
    /**
     * Page order is swipe order, and getCount follows this array's length.
     */
    private static final int[] PAGES = {R.drawable.loading_page1, R.drawable.loading_page2, R.drawable.loading_page3};
    private Context context;

    public LoadingPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        // FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        page.setImageResource(PAGES[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
