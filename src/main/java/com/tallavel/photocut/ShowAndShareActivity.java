/*
 * Result screen that shows the image named by the "imagePath" extra, with share, save label,
 * back-home and close-ad controls above a native ad container. The special value "yindao_save"
 * shows a bundled drawable instead and hides both the share button and the ad container. onCreate
 * finds the views, wires the clicks, loads the image and requests the native ad. It then runs
 * checkRate, which marks the rating prompt as allowed once the day has changed since the recorded
 * first use. Back-home asks AppManager to finish every activity it tracks, and this screen
 * registers itself with AppManager on creation.
 */
package com.tallavel.photocut;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cysano.adadapter.AdBean;
import com.cysano.common.CommonConfig;
import com.cysano.common.rate.RateDialog;
import com.cysano.common.util.StatusBarUtil;
import com.tallavel.photocut.middle.AdListenerImp;
import com.tallavel.photocut.middle.AdManagerExt;
import com.tallavel.photocut.uitl.AppManager;
import com.tallavel.photocut.uitl.MtaUtilsExt;
import com.tallavel.photocut.uitl.SettingUtils;
import com.tallavel.photocut.uitl.ShareUtils;
import com.tallavel.photocut.uitl.TimeFormat;

public class ShowAndShareActivity extends GHBaseActivity {

    private ImageView showImage;
    private ImageView shareButton;
    private LinearLayout backHomeButton;
    private String imagePath;
    private boolean isFirst = true;
    private Bitmap showImageBitmap;
    private ImageView iv_adclose;
    private TextView tv_save;
    private ViewGroup nativeViewContainer;
    private View constraintLayout;

    public ViewGroup getNativeLView() {
        if (nativeViewContainer == null) {
            nativeViewContainer = findViewById(R.id.native_view_container);
        }
        return nativeViewContainer;
    }


    @Override
    public void onLoaded(AdBean bean) {
        super.onLoaded(bean);
        // Like the preview screen, only ad type 9 reveals the close icon over the native
        // container.
        if (bean.getAdType() == 9) {
            iv_adclose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code that onActivityResult matches before clearing the isFirstIn flag in the
     * pingfen_first preferences.
     */
    private static final int SHAREIMAGECODE = 500;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_show_and_share);
        setStatusBar();

        showImage = findViewById(R.id.showImage_imageView);
        shareButton = findViewById(R.id.shareImage_button);
        backHomeButton = findViewById(R.id.back_homeActivity_button);
        nativeViewContainer = findViewById(R.id.native_view_container);
        tv_save = findViewById(R.id.tv_save);
        // Every view that initOnClick uses must be found before it runs, because it attaches
        // listeners directly to these fields.
        iv_adclose = findViewById(R.id.iv_adclose);
        initOnClick();

        // 设置显示的图片位置
        imagePath = getIntent().getStringExtra("imagePath");
        // The literal "yindao_save" is a reserved value that selects the bundled drawable instead
        // of a file path; wd_kong is shown while either image loads.
        if (imagePath.equalsIgnoreCase("yindao_save")) {

            Glide.with(this).load(R.drawable.yindao_save)
                    .placeholder(R.drawable.wd_kong).into(showImage);
            shareButton.setVisibility(View.GONE);
            nativeViewContainer.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(imagePath).placeholder(R.drawable.wd_kong)
                    .into(showImage);
        }
        // The save label appears only when the extra holds a non-empty string.
        tv_save.setVisibility(TextUtils.isEmpty(imagePath) ? View.GONE
                : View.VISIBLE);

        // 加载原生广告
        AdManagerExt.showAd(CommonConfig.sharedCommonConfig.nativeLAdName,
                this, nativeViewContainer, 4,
                new AdListenerImp() {

                    // Each callback below only forwards to AdListenerImp, so the ad behaves
                    // exactly as the base listener defines.
                    @Override
                    public void onComplete(AdBean adBean) {
                        super.onComplete(adBean);
                    }

                    @Override
                    public void onDismiss(AdBean adBean) {
                        super.onDismiss(adBean);
                    }

                    @Override
                    public void onAdClick(AdBean adBean) {
                        super.onAdClick(adBean);
                    }

                    @Override
                    public void onLoadFailed(int i, String s, AdBean adBean) {
                        super.onLoadFailed(i, s, adBean);
                    }

                    @Override
                    public void onLoaded(AdBean adBean) {
                        super.onLoaded(adBean);
                    }

                    @Override
                    public void onTimeOut(AdBean adBean) {
                        super.onTimeOut(adBean);
                    }

                    @Override
                    public void onCloseClick(AdBean adBean) {
                        super.onCloseClick(adBean);
                    }

                });

        // writeSP has an empty body; checkRate updates the rating preference and getPhoneInfo only
        // writes device details to the log.
        writeSP();
        checkRate();
        getPhoneInfo();

    }

    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 30, constraintLayout);
    }

    /**
     * 设置事件
     */
    protected void initOnClick() {
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 分享图片
                MtaUtilsExt.toTrackData(MtaUtilsExt.MtaEnum.share);
                Log.e("LYF", "imagePath=" + imagePath);
                // Reads the first external files directory only to log its path, and does not use
                // it for the share.
                Log.e("LYF",
                        "imagePath getExternalFilesDirs="
                                + getExternalFilesDirs(null)[0].getPath());
                // A non-null path is shared by SettingUtils.imageShare only when Build.BRAND
                // contains the lowercase text "google" and the device runs API 30 (R) or later.
                // Every other device goes through ShareUtils.share.
                if (imagePath != null) {
                    // android30及以上且手机端为谷歌
                    if (Build.BRAND.contains("google")
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        SettingUtils.imageShare(ShowAndShareActivity.this,
                                imagePath);
                    } else {
                        ShareUtils.share(ShowAndShareActivity.this, imagePath);
                    }

                } else {
                    Toast.makeText(ShowAndShareActivity.this,
                            getString(R.string.share_pictures_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_adclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the ad container and then the close icon itself, so no control is left
                // over an empty area.
                nativeViewContainer.setVisibility(View.GONE);
                iv_adclose.setVisibility(View.GONE);
            }
        });

        backHomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The AppManager call finishes the activities it tracks, which include this one,
                // since onCreate registered it.
                AppManager.getAppManager().finishAllActivity();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("LYF", "onActivityResult()" + requestCode + " resultCode="
                + resultCode);
        // On the first result with code 500, isFirstIn flips to false and is saved asynchronously
        // with apply, so this branch runs at most once per install of the preference.
        if (requestCode == SHAREIMAGECODE) {
            SharedPreferences spfirst = getSharedPreferences("pingfen_first",
                    MODE_PRIVATE);
            boolean isFirstIn = spfirst.getBoolean("isFirstIn", true);
            if (isFirstIn) {
                Log.d("LYF", "BuildConfig.FLAVOR=" + BuildConfig.FLAVOR);
                Log.d("LYF", "非huawei手机");
                SharedPreferences.Editor edit = spfirst.edit();
                edit.putBoolean("isFirstIn", false);
                edit.apply();
            }
        }
    }

    /**
     * Builds a rating dialog whose rate button calls goMark to open the store page, and whose
     * cancel button does nothing beyond closing the dialog.
     */
    private void goPingfen() {
        RateDialog.Builder builder = new RateDialog.Builder(this);
        builder.setMessage(getString(R.string.setting_dialog_message));
        builder.setOnRateButtonClickListener(
                getString(R.string.setting_dialog_pingfen),
                new RateDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(RateDialog dialog, String text) {
                        goMark();
                    }
                });
        builder.setOnCancelButtonClickListener(getString(R.string.cancel),
                new RateDialog.OnCancelListener() {
                    @Override
                    public void onCancel(RateDialog dialog) {
                    }
                });
        builder.show();
    }

    private void goMark() {
        // Same market: URI as the cutout screen, but a missing store app shows the
        // setting_market_error toast instead of failing silently.
        Uri uri = Uri.parse("market://details?id=" + ShowAndShareActivity.this.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.setting_market_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void writeSP() {

    }

    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only when one is held and then nulls the field, so a second destroy
        // cannot recycle it twice.
        if (showImageBitmap != null) {
            showImageBitmap.recycle();
            showImageBitmap = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes this screen from AppManager after the default back handling.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 检测popup弹窗周期
     */
    private void checkRate() {
        SharedPreferences sharedPreferences = getSharedPreferences("sp_cutphoto", MODE_PRIVATE);
        String isShow = sharedPreferences.getString("sp_rate_show", "");
        String firstUse = sharedPreferences.getString("sp_first_use_date", "");
        Log.d("LYF2", "查询 sp_rate_show=" + isShow);
        // Acts only while sp_rate_show is still empty and a first-use day has been stored under
        // sp_first_use_date. Once "allowShow" is written, later calls change nothing.
        if (TextUtils.isEmpty(isShow) && !TextUtils.isEmpty(firstUse)) {
            Log.d("LYF2", "sp_first_use_date=" + firstUse);
            // Both values are yyyyMMdd strings parsed as integers, so numeric order follows
            // calendar order. The same day gives 0 and changes nothing, while any later day gives
            // a positive difference.
            if (Integer.parseInt(TimeFormat.getCurrentTime("yyyyMMdd")) - Integer.parseInt(firstUse) > 0) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("sp_rate_show", "allowShow");
                Log.d("LYF2", "sp_rate_show====allowShow");
                // Unlike the apply call in onActivityResult, commit writes the flag synchronously
                // before checkRate returns.
                edit.commit();
            }
        }
    }


    /**
     * 获取手机信息
     */
    private void getPhoneInfo() {
        // Reads model, brand, SDK level and release from Build and only logs them.
        String phoneModel = Build.MODEL; // 手机型号
        String phoneBrand = Build.BRAND; // 手机品牌
        String sdk = Build.VERSION.SDK; // SDK版本
        String release = Build.VERSION.RELEASE; // 系统版本
        Log.e("LYF", "手机型号:" + phoneModel);
        Log.e("LYF", "SDK版本:" + sdk);
        Log.e("LYF", "系统版本:" + release);
        Log.e("LYF", "手机厂商:" + phoneBrand);
    }
}
