/*
 * Lists the saved search-history names, one SearchNameKind per row, showing only its search name
 * in the platform's one-line text layout. The list is held by reference, so the caller edits it
 * and then notifies the adapter to redraw.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import draberia.jpyinglian.com.littlerocket_cus.db.SearchNameKind;

/**
 * The search history names, one per row.
 */
public class SearActHSNameListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SearchNameKind> nameList;

    public SearActHSNameListAdapter(Context context, ArrayList<SearchNameKind> nameList) {
        this.context = context;
        this.nameList = nameList;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so it must be non-null whenever the view asks for rows; an
        // empty list gives no rows.
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        return nameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView).setText(nameList.get(position).getSearchName());
        return convertView;
    }
}
