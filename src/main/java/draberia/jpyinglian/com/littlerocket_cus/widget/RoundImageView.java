/*
 * Clips the picture to a circle: the path is rebuilt on each size change and applied in onDraw
 * between save and restore, so the clip ends with this view's own drawing.
 */
package draberia.jpyinglian.com.littlerocket_cus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image inside a circle (used for the user's head image).
 */
public class RoundImageView extends ImageView {
    private final Path mCircle = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCircle.reset();
        // The radius is half the shorter side, so a 100 by 60 view gets radius 30 centered at (50,
        // 30).
        mCircle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 只在圆内绘制图片
        int count = canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
