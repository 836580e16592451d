// Stand-in for devlight.io.library.ntb.NavigationTabBar (com.github.devlight.navigationtabbar, not served): a small tab bar with the members the app calls.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each tab as a flat cell in its model colour with an icon and a title, without the
 * library's animated pointer and tab transitions.
 */
public class NavigationTabBar extends View {
    private final List<Model> mModels = new ArrayList<Model>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mActiveColor = Color.WHITE;
    private int mInactiveColor = Color.GRAY;
    private int mIndex;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    // 跟随 ViewPager，并把页面变化转给外部设置的监听
    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mIndex = position;
            invalidate();
            if (mOnPageChangeListener != null) mOnPageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    };

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setModels(List<Model> models) {
        mModels.clear();
        mModels.addAll(models);
        invalidate();
    }

    public void setActiveColor(int activeColor) {
        mActiveColor = activeColor;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager, int index) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPagerListener);
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPagerListener);
        mIndex = index;
        mViewPager.setCurrentItem(index);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /** 选中某个标签：翻到对应页；已在该页时直接通知监听 */
    private void selectIndex(int index) {
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        } else {
            mPagerListener.onPageSelected(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mModels.isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() * mModels.size() / Math.max(1, getWidth()));
            selectIndex(Math.max(0, Math.min(mModels.size() - 1, index)));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mModels.isEmpty()) return;
        float cell = (float) getWidth() / mModels.size();
        int h = getHeight();
        int iconSize = (int) Math.min(cell, h) / 2;
        for (int i = 0; i < mModels.size(); i++) {
            Model m = mModels.get(i);
            boolean active = i == mIndex;
            mPaint.setColor(m.mColor);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, h, mPaint);
            Drawable icon = active && m.mSelectedIcon != null ? m.mSelectedIcon : m.mIcon;
            int cx = (int) (i * cell + cell / 2);
            if (icon != null) {
                icon.setBounds(cx - iconSize / 2, h / 8, cx + iconSize / 2, h / 8 + iconSize);
                icon.draw(canvas);
            }
            mPaint.setColor(active ? mActiveColor : mInactiveColor);
            if (m.mTitle != null) canvas.drawText(m.mTitle, cx, h - h / 8f, mPaint);
            // Badge text shows as plain text whenever badgeTitle is set; the library draws a badge
            // only after the model's showBadge is called.
            if (m.mBadgeTitle != null) canvas.drawText(m.mBadgeTitle, cx + iconSize, h / 8f + mPaint.getTextSize(), mPaint);
        }
    }

    public static class Model {
        private final Drawable mIcon;
        private final Drawable mSelectedIcon;
        private final int mColor;
        private final String mTitle;
        private final String mBadgeTitle;

        Model(Builder builder) {
            mIcon = builder.mIcon;
            mSelectedIcon = builder.mSelectedIcon;
            mColor = builder.mColor;
            mTitle = builder.mTitle;
            mBadgeTitle = builder.mBadgeTitle;
        }

        public static class Builder {
            private final Drawable mIcon;
            private final int mColor;
            private Drawable mSelectedIcon;
            private String mTitle;
            private String mBadgeTitle;

            public Builder(Drawable icon, int color) {
                mIcon = icon;
                mColor = color;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                mSelectedIcon = selectedIcon;
                return this;
            }

            public Builder title(String title) {
                mTitle = title;
                return this;
            }

            public Builder badgeTitle(String badgeTitle) {
                mBadgeTitle = badgeTitle;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
