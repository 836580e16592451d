/*
 * Drawing-board magnifier: the constructor makes a square bitmap and adds itself, hidden, to the
 * parent in place of any earlier magnifier; onBeginMoving shows it, onMoving redraws the parent's
 * other visible children zoomed around the touch point with a pen-sized ring, and onEndMoving
 * hides it.
 */
package com.tallavel.photocut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** 放大镜：涂抹时在画板角上放大显示手指下的区域和画笔圈 */
public class MagnifierView extends ImageView {

    /** 最大放大倍数 */
    private static final float SCALE = 2f;

    private final int size;
    private float penWidth;
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MagnifierView(Context context, RelativeLayout parent, int size, float penWidth) {
        super(context);
        this.size = Math.max(1, size);
        this.penWidth = penWidth;
        bitmap = Bitmap.createBitmap(this.size, this.size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        setImageBitmap(bitmap);
        setBackgroundColor(Color.WHITE);
        setVisibility(View.GONE);
        // 每个画板只留一个放大镜
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof MagnifierView) {
                parent.removeViewAt(i);
            }
        }
        parent.addView(this, new RelativeLayout.LayoutParams(this.size, this.size));
    }

    public void onBeginMoving(RelativeLayout parent, int x, int y, int width, int color) {
        // The view is drawn before it is shown, so the last gesture's picture never flashes.
        onMoving(parent, x, y, width, color);
        setVisibility(View.VISIBLE);
    }

    public void onMoving(RelativeLayout parent, int x, int y, int width, int color) {
        penWidth = width;
        // 放大倍数以画笔圈放得下为限
        float scale = Math.max(1f, Math.min(SCALE, size * 0.9f / Math.max(1, penWidth)));
        bitmap.eraseColor(Color.WHITE);
        canvas.save();
        canvas.translate(size / 2f, size / 2f);
        canvas.scale(scale, scale);
        // Together these put the touch point at the bitmap centre, zoomed by scale.
        canvas.translate(-x, -y);
        // 画出父布局里除放大镜外的各层（照片和涂抹层）
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != this && child.getVisibility() == View.VISIBLE) {
                int count = canvas.save();
                canvas.translate(child.getLeft(), child.getTop());
                // Each child is drawn at its own offset with its own alpha, and restoreToCount
                // drops both before the next child.
                canvas.saveLayerAlpha(null, (int) (child.getAlpha() * 255));
                child.draw(canvas);
                canvas.restoreToCount(count);
            }
        }
        canvas.restore();
        circlePaint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, penWidth / 2f * scale, circlePaint);
        // 手指在左上角时放到右边，不挡住手指
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Top left by default; top right while the touch is inside the size-by-size top-left
        // square.
        int left = (x < size && y < size) ? parent.getWidth() - size : 0;
        // The params are reset only when they change, so not every move triggers a relayout.
        if (lp != null && lp.leftMargin != left) {
            lp.leftMargin = left;
            setLayoutParams(lp);
        }
        invalidate();
    }

    public void onEndMoving() {
        setVisibility(View.GONE);
    }
}
