/*
 * Displays a saved cutout image whose path comes in the "myCutoutImagePath" intent extra and
 * offers four actions: back, rate, home and share. onCreate loads the image with Glide, shows a
 * path label and wires every button. Back and home both finish this screen, and home also opens
 * HomeActivity first. Share hands the path to SettingUtils.imageShare, or shows a failure toast
 * when the extra was absent.
 */
package com.tallavel.photocut;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cysano.common.util.StatusBarUtil;
import com.tallavel.photocut.uitl.FileUtils;
import com.tallavel.photocut.uitl.SettingUtils;

public class MyCutoutShowImageActivity extends GHBaseActivity {

    private ImageView showImage;
    private TextView showImagePath;
    private String imagePath;
    private TextView tv_appScore,tv_share,tv_toMain;
    private ViewGroup bannerViewContainer;
    private View constraintLayout;
    /**
     * Looks up the banner container on the first call and caches it in bannerViewContainer, so
     * later calls return the same view without another lookup.
     */
    @Override
    public ViewGroup getBannerView() {
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cutout_show_image);
        setStatusBar();

        showImage=findViewById(R.id.showMyImageID);
        tv_appScore=findViewById(R.id.tv_appScore);
        tv_share=findViewById(R.id.tv_share);
        tv_toMain=findViewById(R.id.tv_toMain);
        // Null when the intent carries no such extra; the share listener below checks for that
        // case.
        imagePath=this.getIntent().getStringExtra("myCutoutImagePath");
        Log.e("tag", "onCreate:===>>>>==="+this.getIntent().getStringExtra("myCutoutImagePath") );
        Glide.with(this).load(imagePath).into(showImage);
        showImagePath=findViewById(R.id.image_path_ID);
        // The label is the localized picture_path prefix followed by whatever FileUtils.getString
        // returns for the image path and the external storage root string.
        showImagePath.setText(getString(R.string.picture_path)+ FileUtils.getString(imagePath,"/storage/emulated/0"));

        View backButton=findViewById(R.id.back_mycutout_imageID);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("tag", "onClick: 点击返回按钮");
                finish();
            }
        });

        tv_appScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a market: URI from this app's package name. If no installed app handles
                // it, the ActivityNotFoundException is caught and the click has no visible effect.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        tv_toMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeActivity is started before finish(), so the user lands on home rather than
                // on the screen beneath this one.
                Intent itt=new Intent(MyCutoutShowImageActivity.this,HomeActivity.class);
                startActivity(itt);
                finish();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a path, so a missing extra falls through to the
                // share_pictures_failed toast.
                if (imagePath!=null) {
                    Log.e("LYF", "MyCutoutShowImageActivity imagePath=" + imagePath);
                    SettingUtils.imageShare(MyCutoutShowImageActivity.this, imagePath);
                }
                else{
                    Toast.makeText(MyCutoutShowImageActivity.this,getString(R.string.share_pictures_failed), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Applies a translucent status bar with alpha value 30 through StatusBarUtil; onCreate calls
     * it only after setContentView has built the layout.
     */
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this,30,constraintLayout);
    }
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
