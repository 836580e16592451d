/*
 * Fragment that shows the app's six built-in background drawables in a grid and dims them when
 * locked. The adapter reads the static array for the count and images, and reads the islock flag
 * each time it binds a cell.
 */
package com.tallavel.photocut.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tallavel.photocut.R;

/**
 * 背景预览页：网格显示应用自带的背景图
 */
public class BeijingFragment extends Fragment {
    private static final int[] BEIJING = {R.drawable.beijing_1, R.drawable.beijing_2, R.drawable.beijing_3,
            R.drawable.beijing_4, R.drawable.beijing_5, R.drawable.beijing_6};

    /**
     * Read on every bind, so a change affects cells bound after it, not cells already on screen.
     */
    private boolean islock;

    public void setIslock(boolean islock) {
        this.islock = islock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beijing, container, false);
        GridView gridView = view.findViewById(R.id.beijing_grid);
        // 120 dp in pixels, for example 360 px at density 3. It is computed once each time the
        // view is created.
        final int itemHeight = (int) (120 * getResources().getDisplayMetrics().density);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return BEIJING.length;
            }

            @Override
            public Object getItem(int position) {
                return BEIJING[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                    // Size and scale type are set only on new cells. Recycled cells keep them and
                    // just get a new image and alpha.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageView.setImageResource(BEIJING[position]);
                // 锁定时背景图变暗，表示不可用
                imageView.setAlpha(islock ? 0.4f : 1f);
                return imageView;
            }
        });
        return view;
    }
}
