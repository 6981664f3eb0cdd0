/*
 * Shows one image per goods-detail picture in a pager and loads each URL with Picasso. It also
 * keeps the page the pager marks as primary in mCurrentView, so getPrimaryItem can return it.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.GoodDetailImgInfo;

public class mGoodDetailImgAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<GoodDetailImgInfo> mImgList;
    /**
     * Set by setPrimaryItem each time the pager calls it, and null until the first call.
     */
    private ImageView mCurrentView;

    public mGoodDetailImgAdapter(Context context, ArrayList<GoodDetailImgInfo> mImgList) {
        this.context = context;
        this.mImgList = mImgList;
    }

    @Override
    public int getCount() {
        if (mImgList == null || mImgList.size() == 0){
            return 0;
        }else {
            return mImgList.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * The position indexes the list directly, one page per picture. FIT_XY stretches the image to
     * the page bounds. Picasso shows the placeholder drawable while loading and the error drawable
     * if the load fails.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (mImgList != null && mImgList.size() != 0) {
            Picasso.with(context)
                    .load(mImgList.get(position).getGoods_url())
                    .fit()
                    .error(R.drawable.formalerroricon)
                    .placeholder(R.drawable.formalerroricon)
                    .into(imageView);



            container.addView(imageView);
        }


        return imageView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The object is the ImageView returned by instantiateItem, so the cast holds for every page
     * this adapter creates.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (ImageView)object;
    }

    // returns the ImageView of the current primary page
    public ImageView getPrimaryItem() {
        return mCurrentView;
    }

}
