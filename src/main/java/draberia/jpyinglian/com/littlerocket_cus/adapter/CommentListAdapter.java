/*
 * Binds a list of comment records to ListView rows. Each row shows the commenter's name, the
 * comment text, the posting time, a star score and an avatar loaded with Picasso. getView inflates
 * a row layout once and caches its views in a ViewHolder kept as the row's tag. It then refills
 * all five views on every bind, so a recycled row never keeps the previous comment's content.
 */
package draberia.jpyinglian.com.littlerocket_cus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import draberia.jpyinglian.com.littlerocket_cus.R;
import draberia.jpyinglian.com.littlerocket_cus.gson.GetCommentListItemInfo;

public class CommentListAdapter extends BaseAdapter {
    Context context;
    ArrayList<GetCommentListItemInfo> Commentitem;

    public CommentListAdapter(Context context, ArrayList<GetCommentListItemInfo> Commentitem) {
        this.context = context;
        this.Commentitem = Commentitem;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return (Commentitem != null && Commentitem.size() != 0) ? Commentitem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the comment record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its views looked up only when no recycled view is passed in; later
        // binds fetch the cached holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.comment_list_adapter_layout, null);
            holder = new ViewHolder();
            holder.UserName = (TextView) convertView.findViewById(R.id.CommentListAdapter_UserName);
            holder.Content = (TextView) convertView.findViewById(R.id.CommentListAdapter_Content);
            holder.Time = (TextView) convertView.findViewById(R.id.CommentListAdapter_Time);
            holder.mRating = (RatingBar) convertView.findViewById(R.id.CommentListAdapter_commentRatingBar);
            holder.UserIcon = (ImageView) convertView.findViewById(R.id.CommentListAdapter_HeadImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.UserName.setText(Commentitem.get(position).getGeval_frommembername());
        holder.Content.setText(Commentitem.get(position).getGeval_content());
        // Addtime is a Unix time in seconds, shown with both date and time of day.
        holder.Time.setText(timeStamp2Date(Commentitem.get(position).getGeval_addtime(), "yyyy-MM-dd HH:mm:ss"));
        // The score must be a numeric string: "4.5" shows four and a half stars, while any other
        // text makes parseFloat throw and the bind fail.
        holder.mRating.setRating(Float.parseFloat(Commentitem.get(position).getGeval_scores()));
        // fit() scales the image to the view's measured size; the same drawable shows while
        // loading and stays if the avatar fails.
        Picasso.with(context)
                .load(Commentitem.get(position).getMember_avatar())
                .fit()
                .error(R.drawable.formalerroricon)
                .placeholder(R.drawable.formalerroricon)
                .into(holder.UserIcon);
        return convertView;
    }

    private class ViewHolder {
        TextView UserName, Time, Content;
        ImageView UserIcon;
        RatingBar mRating;
    }

    /**
     * Converts a seconds timestamp string to text in the given pattern, using the default locale
     * and time zone. Null, empty or the literal "null" gives an empty string, and an empty pattern
     * falls back to full date and time.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending three zeros multiplies by 1000, so "1500000000" becomes 1500000000000
        // milliseconds for Date; a non-numeric string throws NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }
}
