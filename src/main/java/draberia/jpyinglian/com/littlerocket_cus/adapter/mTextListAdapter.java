/*
 * Feeds a category list. Two fixed rows with icons come first, followed by one row per goods
 * category showing its decoded name and, when positive, its goods count. The row whose position
 * equals selectIndex gets a white background, and setSelectIndex changes the selection and redraws
 * the list. Rows reuse their inflated views through a ViewHolder kept in the view's tag.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.ShopActGoods_AllGoodsListInfo;
import draberia.jpyinglian.com.littlerocket_cus.utils.MsgParseUtils;

public class mTextListAdapter extends BaseAdapter {

    private Context context;
    ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList;

    /**
     * Position of the highlighted row, counting the two fixed rows. It defaults to 0, so the first
     * fixed row starts highlighted.
     */
    private int selectIndex ;

    public void setSelectIndex(int selectIndex){
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public mTextListAdapter(Context context) {
        this.context = context;

    }

    public mTextListAdapter(Context context,ArrayList<ShopActGoods_AllGoodsListInfo> AllGoodList) {
        this.context = context;
        this.AllGoodList = AllGoodList;

    }

    /**
     * Gives two more rows than there are categories. With no categories, only the two fixed rows
     * remain.
     */
    @Override
    public int getCount() {
        if (AllGoodList != null && AllGoodList.size() != 0){
            return AllGoodList.size() + 2;
        }else {
            return 2;
        }

    }

    /**
     * Returns the position itself, as getItemId does, so callers get row indices rather than
     * category objects.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.shopact_leftlist_nametop2_adpter_layout, null);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.ShopAct_leftList_typenametop2_img);
            holder.TopGoodsName = (TextView) convertView.findViewById(R.id.ShopAct_leftList_typenametop2);
            holder.Count = (TextView) convertView.findViewById(R.id.ShopAct_leftList_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.Count.setVisibility(View.GONE);//固定行没有数量；复用的分类行可能还显示着
        // Rows 0 and 1 always show their fixed icon and label, whatever the list holds.
        if (position == 0){
            holder.imgIcon.setVisibility(View.VISIBLE);
            holder.imgIcon.setImageResource(R.drawable.recommend_good_icon);
            holder.TopGoodsName.setText("推荐");
        } else if (position == 1){
            holder.imgIcon.setVisibility(View.VISIBLE);
            holder.imgIcon.setImageResource(R.drawable.favgood_icon);
            holder.TopGoodsName.setText("收藏");
        } else {
            // From position 2 on, row p shows category p - 2, so row 2 shows category 0. The
            // category name passes through MsgParseUtils.ascii2native before it is displayed.
            holder.imgIcon.setVisibility(View.GONE);
            holder.TopGoodsName.setText(MsgParseUtils.ascii2native(AllGoodList.get(position-2).getGoods_stcids_name()));
            // A zero or negative count keeps the count badge hidden.
            if (AllGoodList.get(position-2).getGoods_Count() > 0){
                holder.Count.setVisibility(View.VISIBLE);
                holder.Count.setText("" + AllGoodList.get(position-2).getGoods_Count());
            }else {
                holder.Count.setVisibility(View.GONE);
            }
        }

        // The background is set in both branches because a reused view may still carry the white
        // highlight from another position.
        if (selectIndex == position){
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else {
            convertView.setBackgroundColor(Color.alpha(0));
        }


        return convertView;
    }

    public final class ViewHolder {
        private ImageView imgIcon;
        private TextView TopGoodsName;
        private TextView GoodsName;
        private TextView Count;

    }


}
