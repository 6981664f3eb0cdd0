/*
 * Shows place suggestions in a list, one row per MapActTvLocationInfo, holding just its name in
 * the platform's one-line text layout. The adapter keeps the caller's list by reference, so the
 * caller can edit that list and then notify the adapter to update the rows.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.gson.MapActTvLocationInfo;

/**
 * Place suggestions for the text typed in the change-address search box, one name per row.
 */
public class MapTvSearchLocationListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MapActTvLocationInfo> infoList;

    public MapTvSearchLocationListAdapter(Context context, ArrayList<MapActTvLocationInfo> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    // 没有结果时列表为空
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view never calls getView in that case.
        return (infoList != null) ? infoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none comes back for reuse; the layout's root is itself a
            // TextView, which is why the cast below works.
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView).setText(infoList.get(position).getName());
        return convertView;
    }
}
