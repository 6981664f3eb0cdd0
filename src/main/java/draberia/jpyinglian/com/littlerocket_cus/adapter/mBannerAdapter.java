/*
 * Supplies the pages of a looping banner pager built from a list of store banners. It pads the
 * list with one extra page at each end, so the first and last pages repeat the opposite end of the
 * list. getCount and instantiateItem both work out the page count from the list and store it in
 * the size field, which getSize exposes. Each page is an ImageView that Picasso fills from the
 * banner's slide URL, and tapping it opens ShopActivity with that banner's store id. destroyItem
 * removes a page's view when the pager drops it.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.activity.ShopActivity;
import draberia.jpyinglian.com.littlerocket_cus.gson.HomePageBannerResultInfo;

public class mBannerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<HomePageBannerResultInfo> mBannerList;
    /**
     * Holds the last page count worked out by getCount or instantiateItem: the list size plus 2,
     * or 0 when the list is null or empty. A value passed to setSize lasts only until the next of
     * those calls.
     */
    int size;
    int width;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public mBannerAdapter(Context context, ArrayList<HomePageBannerResultInfo> mBannerList, int width) {
        this.context = context;
        this.mBannerList = mBannerList;
        this.width = width;
    }

    /**
     * Reports n + 2 pages for n banners, so 3 banners give 5 pages. A null or empty list gives 0
     * pages.
     */
    @Override
    public int getCount() {
        if (mBannerList == null || mBannerList.size() == 0){
            size = 0;
            return 0;
        }else {
            size = mBannerList.size() + 2;
            return mBannerList.size() + 2;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * Maps pager positions onto list indices. With n banners, position 0 shows the last banner,
     * positions 1 to n show banners 0 to n-1, and position n + 1 shows banner 0 again. For 3
     * banners, positions 0 to 4 show banners 2, 0, 1, 2, 0.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (mBannerList != null && mBannerList.size() != 0) {
            size = mBannerList.size() + 2;
            // A size of 3 means exactly one banner, so all three pages show banner 0 whatever the
            // position.
            if(size == 3){
                Picasso.with(context)
                        .load(mBannerList.get(0).getStore_slide())
                        .fit()
                        .error(R.drawable.formalerroricon)
                        .placeholder(R.drawable.formalerroricon)
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShopActivity.class);
                        intent.putExtra("store_id",mBannerList.get(0).getStore_id());
                        context.startActivity(intent);
                    }
                });
            }else {
                // The leading padding page mirrors the last banner, so both its image and its
                // store id come from index n - 1.
                if (position == 0) {
                    Picasso.with(context)
                            .load(mBannerList.get(mBannerList.size() - 1).getStore_slide())
                            .fit()
                            .error(R.drawable.formalerroricon)
                            .placeholder(R.drawable.formalerroricon)
                            .into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ShopActivity.class);
                            intent.putExtra("store_id", mBannerList.get(mBannerList.size() - 1).getStore_id());
                            context.startActivity(intent);
                        }
                    });

                } else if (position > 0 && position < mBannerList.size() + 1) {
                    // Real pages sit one slot after their list index, so position 2 loads banner
                    // 1.
                    Picasso.with(context)
                            .load(mBannerList.get(position - 1).getStore_slide())
                            .fit()
                            .error(R.drawable.formalerroricon)
                            .placeholder(R.drawable.formalerroricon)
                            .into(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ShopActivity.class);
                            intent.putExtra("store_id", mBannerList.get(position - 1).getStore_id());
                            context.startActivity(intent);
                        }
                    });
                } else if (position == mBannerList.size() + 1) {
                    // The trailing padding page mirrors the first banner, with index 0 used for
                    // both the image and the store id.
                    Picasso.with(context)
                            .load(mBannerList.get(0).getStore_slide())
                            .fit()
                            .error(R.drawable.formalerroricon)
                            .placeholder(R.drawable.formalerroricon)
                            .into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ShopActivity.class);
                            intent.putExtra("store_id", mBannerList.get(0).getStore_id());
                            context.startActivity(intent);
                        }
                    });
                }
            }

            // The same ImageView that is attached here is returned as the page key, which is why
            // isViewFromObject can compare by identity.
            container.addView(imageView);
        }else {
            // With no banner data the count is reset to 0, and a long toast reports the problem.
            size = 0;
            Toast.makeText(context, "广告数据异常", Toast.LENGTH_LONG).show();
        }


        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
