/*
 * Full-screen popup that shows a given text and closes when its back image is tapped. The
 * constructor inflates the layout, fills in the text, wires the back image to dismiss, then sets
 * size, focus, a translucent backdrop and an animation style. The caller only has to show it.
 */
package draberia.jpyinglian.com.littlerocket_cus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import draberia.jpyinglian.com.littlerocket_cus.R;

public class InfoPop extends PopupWindow {
    private View view;
    private Context mContext;
    private String Content;
    private TextView popinfo_content;
    private ImageView popinfo_back;

    @SuppressLint("InflateParams")
    public InfoPop(Context mContext, OnClickListener itemsOnClick, String Content) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.info_pop_layout, null);
        this.mContext = mContext;
        this.Content = Content;

        popinfo_content = (TextView) view.findViewById(R.id.popinfo_content);
        popinfo_back = (ImageView) view.findViewById(R.id.popinfo_back);
        // The text is set once here; later changes to the caller's string are not reflected.
        popinfo_content.setText(Content);

        // The back image is the popup's own close control; dismissing also ends its focus.
        popinfo_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });






        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the popup receive key events such as back while shown.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);

    }


}
