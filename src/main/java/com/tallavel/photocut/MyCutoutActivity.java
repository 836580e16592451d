/*
 * Shows the PNGs saved by the erase page as a grid of thumbnails, newest first, and opens a tapped
 * one in a viewer. The files are read once in onCreate from the app-named folder in external
 * storage, filtered to all-digit names and sorted. They are kept in an array that both the
 * anonymous adapter and the click listener index by position.
 */
package com.tallavel.photocut;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;

/** 我的抠图：精修页保存的图片，新的在前 */
public class MyCutoutActivity extends GHBaseActivity {

    /**
     * Starts as an empty array so the adapter and the empty-view check still work when the folder
     * cannot be listed.
     */
    private File[] images = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cutout);

        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name));
        // 只要精修页保存的（时间命名），不要抠图页的工作文件 李明.png / 李明2.png / 李明.jpg
        File[] found = appDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only names made of digits plus .png pass. This matches the timestamp names the
                // erase page writes and leaves out other work files in the same folder.
                return file.isFile() && file.getName().matches("\\d+\\.png");
            }
        });
        // listFiles returns null when the folder does not exist or cannot be read. images then
        // stays empty and the empty view shows.
        if (found != null) {
            images = found;
            // Files compare by path name as text. The timestamp names are all 17 digits long and
            // sit in one folder, so text order is time order, and reversing it puts the newest
            // first.
            Arrays.sort(images, Collections.<File>reverseOrder());
        }
        findViewById(R.id.my_cutout_empty).setVisibility(images.length == 0 ? View.VISIBLE : View.GONE);

        GridView grid = findViewById(R.id.my_cutout_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public Object getItem(int position) {
                return images[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView thumb = (ImageView) convertView;
                if (thumb == null) {
                    thumb = new ImageView(MyCutoutActivity.this);
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Cell height is 110 dp in pixels, for example 330 px at density 3. It is set
                    // only when a cell is first created and kept when the cell is reused.
                    thumb.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (110 * getResources().getDisplayMetrics().density)));
                }
                // Glide loads the file off the UI thread and shows the placeholder until it
                // arrives. Recycled cells are given the file for their new position.
                Glide.with(MyCutoutActivity.this).load(images[position]).placeholder(R.drawable.wd_kong).into(thumb);
                return thumb;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCutoutActivity.this, MyCutoutShowImageActivity.class);
                // The viewer receives the absolute path under this extra name.
                intent.putExtra("myCutoutImagePath", images[position].getAbsolutePath());
                startActivity(intent);
            }
        });

        findViewById(R.id.my_cutout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
