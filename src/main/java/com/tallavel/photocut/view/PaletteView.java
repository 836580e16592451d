/*
 * Custom view for painting and erasing by hand on an offscreen ARGB bitmap the size of the view,
 * with undo and redo. Touch events build a smoothed Path that is drawn onto the buffer while the
 * finger moves. When the finger lifts, the path and a copy of the current paint are pushed onto
 * the drawing list and the redo list is cleared. Undo and redo move strokes between the two lists
 * and rebuild the buffer from an optional base bitmap plus the remaining strokes.
 */
package com.tallavel.photocut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 涂抹画板：在与控件同大的透明图层上画笔涂抹、橡皮擦除，可撤销/恢复 */
public class PaletteView extends View {

    public enum Mode {
        DRAW, ERASER
    }

    public interface Callback {
        void onUndoRedoStatusChanged();

        void onStart(MotionEvent event);

        void onMoving(MotionEvent event);

        void onEnd(MotionEvent event);

        /** 每笔结束时交出涂抹图层和这一笔的路径 */
        void setBitMap(Bitmap bitmap, Path path);
    }

    /** 一笔：路径和当时的画笔 */
    private static class Stroke {
        final Path path;
        /**
         * Each stroke keeps its own copy of the paint, so later changes to mode, size or color do
         * not alter strokes already in history.
         */
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Strokes currently applied, oldest first. Undo takes from the end.
     */
    private final List<Stroke> mDrawingList = new ArrayList<>();
    /**
     * Undone strokes available for redo, with the last one undone at the end. Any new stroke
     * empties this list.
     */
    private final List<Stroke> mRemovedList = new ArrayList<>();
    private Path mPath;
    private float mLastX, mLastY;
    private Bitmap mBufferBitmap;
    /**
     * Immutable snapshot set by resetBuffer that reDraw paints under the strokes. When it is null,
     * strokes replay on a transparent layer.
     */
    private Bitmap mBaseBitmap;
    private Canvas mBufferCanvas;
    private float mDrawSize = 20;
    private float mEraserSize = 40;
    private int mPenColor = Color.RED;
    private Mode mMode = Mode.DRAW;
    private Callback mCallback;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        applyMode();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setPenRawSize(float size) {
        mDrawSize = size;
        applyMode();
    }

    public void setEraserSize(float size) {
        mEraserSize = size;
        applyMode();
    }

    public void setPenColor(int color) {
        mPenColor = color;
        applyMode();
    }

    public void setMode(Mode mode) {
        mMode = mode;
        applyMode();
    }

    /**
     * Every setter calls this so the shared paint always matches the current mode. In ERASER mode
     * the color is left alone because CLEAR ignores it.
     */
    private void applyMode() {
        if (mMode == Mode.DRAW) {
            mPaint.setXfermode(null);
            mPaint.setColor(mPenColor);
            mPaint.setStrokeWidth(mDrawSize);
        } else {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setStrokeWidth(mEraserSize);
        }
    }

    /**
     * Sized from the current view size, and called only on the first touch, once the view has been
     * laid out.
     */
    private void initBuffer() {
        mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
    }

    /** 用给定图层（如翻转后的涂抹层）替换当前图层，历史清空；撤销/恢复在它之上重画 */
    public void resetBuffer(Bitmap bitmap) {
        // A Canvas needs a mutable bitmap, so an immutable input is copied. A mutable input is
        // used directly and will be drawn on.
        mBufferBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Undo returns to this snapshot, so undoing every stroke restores this image rather than a
        // blank layer.
        mBaseBitmap = mBufferBitmap.copy(Bitmap.Config.ARGB_8888, false);
        mBufferCanvas = new Canvas(mBufferBitmap);
        mDrawingList.clear();
        mRemovedList.clear();
        invalidate();
        notifyStatus();
    }

    private void reDraw() {
        if (mBufferBitmap != null) {
            // Cleared first because erased pixels cannot be recovered by drawing over them, so the
            // whole image is rebuilt from the base plus the strokes.
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            if (mBaseBitmap != null) {
                mBufferCanvas.drawBitmap(mBaseBitmap, 0, 0, null);
            }
            for (Stroke stroke : mDrawingList) {
                mBufferCanvas.drawPath(stroke.path, stroke.paint);
            }
            invalidate();
        }
    }

    public boolean canUndo() {
        return !mDrawingList.isEmpty();
    }

    public boolean canRedo() {
        return !mRemovedList.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            // Moves the newest stroke to the redo list. For example, with strokes A, B and C, one
            // undo leaves A and B drawn and C ready to redo.
            mRemovedList.add(mDrawingList.remove(mDrawingList.size() - 1));
            reDraw();
            notifyStatus();
        }
    }

    public void redo() {
        if (canRedo()) {
            mDrawingList.add(mRemovedList.remove(mRemovedList.size() - 1));
            reDraw();
            notifyStatus();
        }
    }

    public void clear() {
        mDrawingList.clear();
        mRemovedList.clear();
        // Unlike undo, this also drops the base, so the layer becomes fully transparent.
        mBaseBitmap = null;
        if (mBufferBitmap != null) {
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
        }
        notifyStatus();
    }

    private void notifyStatus() {
        if (mCallback != null) {
            mCallback.onUndoRedoStatusChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBufferBitmap == null) {
                    initBuffer();
                }
                mLastX = x;
                mLastY = y;
                mPath = new Path();
                mPath.moveTo(x, y);
                if (mCallback != null) {
                    mCallback.onStart(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no stroke in progress is ignored.
                if (mPath == null) {
                    break;
                }
                // Smoothing: the previous touch point becomes the control point and the midpoint
                // becomes the end. For example, a last point of (0,0) and a new point of (10,4)
                // add a curve ending at (5,2).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                // 整条路径重画在图层上：画笔色不透明，重叠无影响
                mBufferCanvas.drawPath(mPath, mPaint);
                invalidate();
                if (mCallback != null) {
                    mCallback.onMoving(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPath == null) {
                    break;
                }
                // The curves stop at midpoints, so a straight line finishes the stroke at the lift
                // point.
                mPath.lineTo(x, y);
                mBufferCanvas.drawPath(mPath, mPaint);
                invalidate();
                // The paint is copied because mPaint is shared and gets reconfigured by later
                // setter calls.
                mDrawingList.add(new Stroke(mPath, new Paint(mPaint)));
                mRemovedList.clear();
                Path stroke = mPath;
                mPath = null;
                if (mCallback != null) {
                    mCallback.onEnd(event);
                    // Hands over the live buffer, not a copy, so later strokes and undos change
                    // what the receiver holds.
                    mCallback.setBitMap(mBufferBitmap, stroke);
                    mCallback.onUndoRedoStatusChanged();
                }
                break;
            default:
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
