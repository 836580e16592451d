/*
 * Home screen of a photo-cutout app. It sends the user to pick a gallery image or take a photo,
 * resolves the result to a file path, and passes both the Uri and the path to
 * GrabCutImageMainActivity. It also hosts a side drawer menu, a four-page first-run guide overlay
 * with a repeating ripple animation, and a rate-the-app dialog gated by SharedPreferences. State
 * is shared across calls in three ways: currentPosition links guide clicks to the animation
 * runnable, imageUri carries the camera target from launch to onActivityResult, and the
 * "sp_cutphoto" preferences link writeSP1, checkRate and writeSP.
 */
package com.tallavel.photocut;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cysano.adadapter.AdBean;
import com.cysano.common.CommonConfig;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.feedback.activity.PrivacyPolicyWebActivity;
import com.cysano.common.interfaces.PermissonCheckResultListener;
import com.cysano.common.rate.RateDialog;
import com.cysano.common.util.PermissionUtil;
import com.cysano.common.util.RemoteCommonConfigUtil;
import com.cysano.common.util.StatusBarUtil;
import com.tallavel.photocut.adapter.Util;
import com.tallavel.photocut.tools.HelpDialog;
import com.tallavel.photocut.uitl.MtaUtilsExt;
import com.tallavel.photocut.uitl.TakePhotoUtils;
import com.tallavel.photocut.uitl.TimeFormat;
import com.tallavel.photocut.view.WaterWave;
import com.tallavel.photocut.view.YindaoViewpager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends GHBaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {
    /**
     * Request code for the gallery pick; onActivityResult matches on it to read the chosen image's
     * path.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 1;
    /**
     * Request code for the camera capture; the result reuses the imageUri stored when the capture
     * was started.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * Permission request codes passed to PermissionUtil; onPermissionsDenied shows a toast only
     * for the camera and read codes.
     */
    private static final int REQUEST_PERMISSION_WRITE = 106;
    private static final int REQUEST_PERMISSION_CAMERA = 107;
    private static final int REQUEST_PERMISSION_READ = 105;

    private DrawerLayout mDrawerLayout;
    ListView mListView;
    private View constraintLayout;
    private ViewGroup bannerViewContainer;

    private ImageView setButtonImage, home_selectImg, home_takeCamera;
    private Button btn_myCut, home_help, myCutoutID;
    static final int REQUEST_VIP = 100;
    /**
     * Set by gotoCameraActivity before the camera opens and read back in onActivityResult, so it
     * must outlive the round trip to the camera app; it is reset to null when creating the photo
     * fails.
     */
    private Uri imageUri;

    RelativeLayout yindao_rl;
    YindaoViewpager yindao_viewpager;
    /**
     * Index (0 to 3) of the guide page now shown; the ripple runnable reads it to pick which click
     * target to animate, and the guide click handlers keep it in step with the pager.
     */
    private int currentPosition = 0;
    /**
     * Holds the four inflated guide pages; the pager adapter adds and removes these same instances
     * instead of inflating new ones per position.
     */
    ArrayList<View> views = new ArrayList<>();
    WaterWave yindao_waterview;
    /**
     * Created on the thread that builds the activity, so the guide runnable it schedules runs on
     * the UI thread and may touch views.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before any findViewById, initView must run before
        // initEven attaches listeners, and writeSP1 must run before checkRate so a first-use date
        // exists. On the very first launch checkRate therefore compares today with today, gets 0,
        // and shows no dialog.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        setStatusBar();
        initView();
        initEven();

        setupUI();

        initDrawerUI();
        showBannerAd();
        xinshouyindao();
        writeSP1();
        checkRate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending guide ripple runnable so it does not fire against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        btn_myCut = findViewById(R.id.btn_myCut);
        home_help = findViewById(R.id.home_help);
        myCutoutID = findViewById(R.id.myCutoutID);
        home_selectImg = findViewById(R.id.home_selectImg);
        home_takeCamera = findViewById(R.id.home_takeCamera);
    }

    /**
     * Routes every home button to this activity's onClick, which switches on the view id.
     */
    private void initEven() {
        btn_myCut.setOnClickListener(this);
        home_help.setOnClickListener(this);
        myCutoutID.setOnClickListener(this);
        home_selectImg.setOnClickListener(this);
        home_takeCamera.setOnClickListener(this);
    }

    protected void setStatusBar(){
        StatusBarUtil.setTranslucentForImageView(this, 30, constraintLayout);
    }

    private void setupUI() {
        setButtonImage = findViewById(R.id.setButton);
        setButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupButtonOnClick();
            }
        });
    }

    /**
     * Fills the drawer list from Util.createList and maps each tapped row position to an action:
     * close the drawer, open feedback, open the store page, show one of two web pages, or open the
     * permission settings.
     */
    private void initDrawerUI() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        //创建一个适配器
        TestAdapter adapter = new TestAdapter(this);
        //设置列表适配器
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);   //设置分隔线 0 表示没有分隔线
        //设置列监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position alone decides the action, so the switch cases must follow the
                // order of the list that Util.createList returns.
                Log.e("tag", "onItemClick: " + position);
                switch (position) {
                    case 0:
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                        break;
                    case 1:
                        Intent intent = new Intent(HomeActivity.this, FeedbackInputActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        goMark();
                        break;
                    case 3:
                        String protocolurl = "";
                        // When the localized prolicy string is the Chinese text, the Chinese URL
                        // from the common config is used; any other locale gets the English URL.
                        if (getResources().getString(R.string.prolicy).equals("隐私政策")) {
                            protocolurl = CommonConfig.sharedCommonConfig.mProtocol_cn;
                        } else {
                            protocolurl = CommonConfig.sharedCommonConfig.mProtocol_en;
                        }
                        PrivacyPolicyWebActivity.present(HomeActivity.this, protocolurl);
                        break;
                    case 4:
                        String policyurl = "";
                        if (getResources().getString(R.string.prolicy).equals("隐私政策")) {
                            policyurl = CommonConfig.sharedCommonConfig.mPolicyUrl_cn;
                        } else {
                            policyurl = CommonConfig.sharedCommonConfig.mPolicyUrl_en;
                        }
                        PrivacyPolicyWebActivity.present(HomeActivity.this, policyurl);
                        break;
                    case 5:
                        PermissionUtil.toSettingPermission(HomeActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
        //填充数据
        adapter.addList(Util.createList());

    }

    private void myCutout() {
        Intent intent = new Intent(this,MyCutoutActivity.class);
        startActivity(intent);
    }



    private void setupButtonOnClick() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * The int passed as the "content" extra tells PreviewActivity which content to show; the only
     * call here passes 0.
     */
    private void goPreview(int type) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("content", type);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches act only on RESULT_OK, so a cancelled pick or capture does nothing.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    String path = pathFromResult(data);
                    // If no path could be resolved, nothing is started and the pick is silently
                    // dropped.
                    if (path != null) {
                        Intent intent = new Intent(this, GrabCutImageMainActivity.class);
                        // The "path" extra carries the content Uri and the "imageUri" extra
                        // carries the resolved file path string; the receiving activity must read
                        // them under these keys.
                        intent.putExtra("path", data.getData());
                        intent.putExtra("imageUri", path);
                        startActivity(intent);
                    }
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    try {
                        Intent intent = new Intent(this, GrabCutImageMainActivity.class);
                        // imageUri was stored when the camera was launched, and
                        // TakePhotoUtils.currentPhotoPath holds the matching file path from that
                        // same call.
                        intent.putExtra("path", imageUri);
                        intent.putExtra("imageUri", TakePhotoUtils.currentPhotoPath);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns a picked image Uri into a filesystem path by querying the MediaStore DATA column. If
     * the resolver returns no cursor, the Uri's own path is used. Document-provider Uris are
     * resolved by looking up their numeric id in the external images table, and plain media Uris
     * are read straight from the first cursor.
     */
    private String pathFromResult(Intent data) {
        String path = null;
        Uri mImageUri = data.getData();
        Cursor cursor = getContentResolver().query(mImageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return mImageUri.getPath();
        }
        if (mImageUri.toString().contains("content://com.android.providers.media.documents/document/image")) {
            /*变成这种格式的用这种doc_id类型打开的content://com.android.providers.media.documents/document/image:15523*/
            String doc_id = Uri.decode(mImageUri.toString());
            doc_id = doc_id.substring(doc_id.lastIndexOf(":") + 1);
            // Looks up the id in the external images table, since the document Uri itself does not
            // give the DATA column that is needed.
            Cursor pathCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, " _id = ?", new String[]{doc_id}, null);
            pathCursor.moveToFirst();
            int pathColumn = pathCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = pathCursor.getString(pathColumn);
            if (!pathCursor.isClosed()) {
                pathCursor.close();
            }
            // The first cursor is only used to test for null in this branch, but it is still
            // closed here.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {//用普通定位符打开的 content://media/external/images/media/136320
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Asks for read and then write storage permission in sequence. The outer callback ignores its
     * own grant result and always goes on to the write request, so only the write result decides
     * whether the gallery picker opens.
     */
    @AfterPermissionGranted(1)
    private void gotoPickPhotoActivity() {
        PermissionUtil.checkAndRequestPermissions(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_PERMISSION_READ, new PermissonCheckResultListener() {
            @Override
            public void checkResult(boolean isGrant, int requestCode) {
                PermissionUtil.checkAndRequestPermissions(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_WRITE, new PermissonCheckResultListener() {
                    @Override
                    public void checkResult(boolean isGrant, int requestCode) {
                        if (isGrant) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
                        } else {
                            Toast.makeText(HomeActivity.this, getString(R.string.premiss_write), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, false);
            }
        }, false);

    }

    /**
     * Asks for write storage permission and then camera permission. As with the gallery flow, only
     * the inner camera result decides whether the capture starts.
     */
    @AfterPermissionGranted(2)
    private void gotoCameraActivity() {
        PermissionUtil.checkAndRequestPermissions(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_WRITE, new PermissonCheckResultListener() {
            @Override
            public void checkResult(boolean isGrant, int requestCode) {
                PermissionUtil.checkAndRequestPermissions(HomeActivity.this, Manifest.permission.CAMERA, REQUEST_PERMISSION_CAMERA, new PermissonCheckResultListener() {
                    @Override
                    public void checkResult(boolean isGrant, int requestCode) {
                        if (isGrant) {
                            try {
                                // takePhoto starts the capture and returns the Uri the photo will
                                // be written to. It is kept in a field because onActivityResult
                                // needs it after the camera app returns.
                                imageUri = TakePhotoUtils.takePhoto(HomeActivity.this, REQUEST_CODE_TAKE_PICTURE);
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                                // Clearing the Uri keeps a stale value from an earlier capture
                                // from being used if this attempt failed.
                                imageUri = null;
                                Toast.makeText(HomeActivity.this, getString(R.string.take_photo_failed), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(HomeActivity.this, getString(R.string.premiss_camera), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, false);
            }
        }, false);

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the camera and read codes get a toast; a denied write request shows nothing here.
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            Toast.makeText(this, getString(R.string.you_have_denied_permission_to_open_the_camera), Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_PERMISSION_READ) {
            Toast.makeText(this, getString(R.string.you_have_denied_permission_to_open_the_album), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Looks up the banner container once and caches it in the field, so later calls return the
     * same view.
     */
    @Override
    public ViewGroup getBannerView() {
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }

    @Override
    public void onLoaded(AdBean adBean) {
        super.onLoaded(adBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_myCut:
                myCutout();
                break;
            case R.id.home_help:
                // Shows the help dialog with an empty title; its confirm button only logs.
                HelpDialog.Builder builder = new HelpDialog.Builder(this);
                builder.setTitle("")
                        .setSureButton(getString(R.string.help_iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("dianji", "onClick: 点击了确定");
                            }
                        });
                builder.show();
                break;
            case R.id.myCutoutID:
                // The privacy-policy dialog comes before each of the three main actions; the
                // action runs only from onSure, and cancelling does nothing.
                RemoteCommonConfigUtil.getInstance().showPrivacyPolicyDialog(this, false, new RemoteCommonConfigUtil.RemoteCommonConfigCallback() {
                    @Override
                    public void onSure() {
                        goPreview(0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            case R.id.home_selectImg:
                MtaUtilsExt.toTrackData(MtaUtilsExt.MtaEnum.homeSelectImg);
                RemoteCommonConfigUtil.getInstance().showPrivacyPolicyDialog(HomeActivity.this, false, new RemoteCommonConfigUtil.RemoteCommonConfigCallback() {
                    @Override
                    public void onSure() {
                        gotoPickPhotoActivity();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            case R.id.home_takeCamera:
                MtaUtilsExt.toTrackData(MtaUtilsExt.MtaEnum.homeTake);
                RemoteCommonConfigUtil.getInstance().showPrivacyPolicyDialog(HomeActivity.this, false, new RemoteCommonConfigUtil.RemoteCommonConfigCallback() {
                    @Override
                    public void onSure() {
                        gotoCameraActivity();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.yindao_first_click:
                // Moves the guide to the next page and updates currentPosition, so the next ripple
                // tick animates that page's click target.
                yindao_viewpager.setCurrentItem(1);
                currentPosition = 1;
                break;
            case R.id.yindao_second_click:
                yindao_viewpager.setCurrentItem(2);
                currentPosition = 2;
                break;
            case R.id.yindao_third_click:
                yindao_viewpager.setCurrentItem(3);
                currentPosition = 3;
                break;
            case R.id.yindao_fourth_click:
                // The last guide tap opens ShowAndShareActivity with the fixed marker
                // "yindao_save" in place of a real image path. It then ends the guide the same way
                // the skip buttons do.
                Intent intent = new Intent(this,ShowAndShareActivity.class);
                intent.putExtra("imagePath","yindao_save");
                startActivity(intent);
                currentPosition = 0;
                SharedPreferences isFirst = this.getSharedPreferences("xinshouyindao", MODE_PRIVATE);
                SharedPreferences.Editor edit = isFirst.edit();
                // Storing false under "isFirstYinDao" stops xinshouyindao from showing the guide
                // on later launches.
                edit.putBoolean("isFirstYinDao", false);
                edit.apply();
                // Hiding the overlay also ends the ripple loop, because the runnable only
                // reschedules itself while the overlay is visible.
                yindao_rl.setVisibility(View.GONE);
                break;
            case R.id.yindao_first_next:
            case R.id.yindao_second_next:
            case R.id.yindao_third_next:
            case R.id.yindao_fourth_hand:
                // These are the guide's skip buttons. They reset the page index, mark the guide as
                // seen and hide the overlay without opening any screen.
                currentPosition = 0;
                SharedPreferences isFirst2 = this.getSharedPreferences("xinshouyindao", MODE_PRIVATE);
                SharedPreferences.Editor edit2 = isFirst2.edit();
                edit2.putBoolean("isFirstYinDao", false);
                edit2.apply();
                yindao_rl.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the first-run guide only while "isFirstYinDao" is still true (the default when the key
     * is missing); otherwise it hides the overlay and returns early. It inflates four pages, wires
     * their click and skip targets to onClick, feeds them to the pager, starts the ripple loop and
     * hides the banner.
     */
    private void xinshouyindao() {
        final SharedPreferences isFirst = this.getSharedPreferences("xinshouyindao", MODE_PRIVATE);
        boolean isFirstYindao = isFirst.getBoolean("isFirstYinDao", true);
        if (isFirstYindao) {
            yindao_rl.setVisibility(View.VISIBLE);
        } else {
            yindao_rl.setVisibility(View.GONE);
            return;
        }


        LayoutInflater inflater = LayoutInflater.from(this);
        final View yindao_first = inflater.inflate(R.layout.view_yindao_first, null);
        final View yindao_two = inflater.inflate(R.layout.view_yindao_second, null);
        final View yindao_third = inflater.inflate(R.layout.view_yindao_third, null);
        final View yindao_fourth = inflater.inflate(R.layout.view_yindao_fourth, null);

        final View firstclick = yindao_first.findViewById(R.id.yindao_first_click);
        final View secondclick = yindao_two.findViewById(R.id.yindao_second_click);
        final View thirdclick = yindao_third.findViewById(R.id.yindao_third_click);
        final View fourthclick = yindao_fourth.findViewById(R.id.yindao_fourth_click);

        firstclick.setOnClickListener(this);
        yindao_first.findViewById(R.id.yindao_first_next).setOnClickListener(this);
        secondclick.setOnClickListener(this);
        yindao_two.findViewById(R.id.yindao_second_next).setOnClickListener(this);
        thirdclick.setOnClickListener(this);
        yindao_third.findViewById(R.id.yindao_third_next).setOnClickListener(this);
        fourthclick.setOnClickListener(this);
        yindao_fourth.findViewById(R.id.yindao_fourth_hand).setOnClickListener(this);

        views.add(yindao_first);
        views.add(yindao_two);
        views.add(yindao_third);
        views.add(yindao_fourth);
        yindao_viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Identity comparison works because instantiateItem returns the page View itself
                // as the key object.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same View instance is added and later removed by position, which is why the
                // list is kept rather than inflating pages on demand.
                container.addView(views.get(position));
                return views.get(position);
            }

        });

        // 引导显示期间，每 2 秒在当前引导页的点击区域中心播放一次水波动画
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                switch (currentPosition) {
                    case 0:
                        // The ripple is centred on the click target: left plus half the width, and
                        // top plus half the height. For example, with left 100 and right 300, x is
                        // 100 + 200 / 2 = 200.
                        yindao_waterview.startAnimation(firstclick.getLeft() + ((firstclick.getRight() - firstclick.getLeft()) / 2), firstclick.getTop() + ((firstclick.getBottom() - firstclick.getTop()) / 2));
                        break;
                    case 1:
                        yindao_waterview.startAnimation(secondclick.getLeft() + ((secondclick.getRight() - secondclick.getLeft()) / 2), secondclick.getTop() + ((secondclick.getBottom() - secondclick.getTop()) / 2));
                        break;
                    case 2:
                        yindao_waterview.startAnimation(thirdclick.getLeft() + ((thirdclick.getRight() - thirdclick.getLeft()) / 2), thirdclick.getTop() + ((thirdclick.getBottom() - thirdclick.getTop()) / 2));
                        break;
                    case 3:
                        yindao_waterview.startAnimation(fourthclick.getLeft() + ((fourthclick.getRight() - fourthclick.getLeft()) / 2), fourthclick.getTop() + ((fourthclick.getBottom() - fourthclick.getTop()) / 2));
                        break;

                }
                // Reschedules itself every 2000 ms only while the overlay is visible; once a guide
                // button hides it, the next tick stops the loop. onDestroy removes any tick still
                // pending.
                if (yindao_rl.getVisibility() == View.VISIBLE) {
                    handler.postDelayed(this, 2000);
                }
            }
        };
        // The first ripple runs at once, and later ones come from the handler.
        runnable.run();
        // Turns off scrolling on the guide pager through its setScroll method, leaving page
        // changes to the click handlers above.
        yindao_viewpager.setScroll(false);

        bannerViewContainer.setVisibility(View.GONE);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 写入sp对象 评分弹窗设置
     */
    private void writeSP1() {
        // Today's date as yyyyMMdd; checkRate later parses it as an int.
        String data = TimeFormat.getCurrentTime("yyyyMMdd");
        SharedPreferences mPref = getSharedPreferences("sp_cutphoto", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        Log.d("LYF2", "检查sp_first_use_date=" + mPref.getString("sp_first_use_date", ""));
        // Saves the first-use date only when none is stored yet, so later launches keep the
        // original day.
        if (TextUtils.isEmpty(mPref.getString("sp_first_use_date", ""))) {
            Log.d("LYF2", "保存时间sp_first_use_date=" + data);
            mEditor.putString("sp_first_use_date", data);
        }
        // commit writes synchronously, so checkRate, which runs right after in onCreate, reads the
        // saved date.
        mEditor.commit();
    }

    /**
     * Offers the rate dialog only when "sp_rate_show" holds exactly "allowShow" and a first-use
     * date exists. This class never writes "allowShow" itself; it only replaces it with "showed".
     */
    private void checkRate() {
        SharedPreferences mPref = getSharedPreferences("sp_cutphoto", MODE_PRIVATE);
        String show = mPref.getString("sp_rate_show", "");
        String sp_first_use_date = mPref.getString("sp_first_use_date", "");
        Log.d("LYF2", "查询 sp_rate_show=" + show);
        if (!TextUtils.isEmpty(show) && "allowShow".equals(show)) { //如果允许弹窗
            if (!TextUtils.isEmpty(sp_first_use_date)) {
                Log.d("LYF2", "sp_first_use_date=" + sp_first_use_date);
                String currentTime = TimeFormat.getCurrentTime("yyyyMMdd");
                // Subtracting the two yyyyMMdd numbers works as a day check because a later date
                // always gives a larger number. The same day gives 0, so the dialog appears from
                // the day after first use onward.
                int date = Integer.parseInt(currentTime) - Integer.parseInt(sp_first_use_date);
                //如果现在的日期晚于第一次使用的日期，那么差值大于 0
                if (date > 0) {
                    goPingfen();
                }
            }
        }
    }

    /**
     * Both the rate button and the cancel button call writeSP, so any answer to the dialog stops
     * it from showing again.
     */
    private void goPingfen() {
        RateDialog.Builder builder = new RateDialog.Builder(HomeActivity.this);
        builder.setMessage(getString(R.string.setting_dialog_message));
        builder.setOnRateButtonClickListener(getString(R.string.setting_dialog_pingfen), new RateDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(RateDialog dialog, String text) {
                //1 跳转到应用市场
                goMark();
                //2、sp作用标志，不可点击(点击去评分即不再弹出弹窗)
                writeSP();
            }
        });
        builder.setOnCancelButtonClickListener(getString(R.string.cancel),new RateDialog.OnCancelListener() {
            @Override
            public void onCancel(RateDialog dialog) {
                writeSP();
            }
        });
        builder.show();
    }

    private void goMark() {
        // The market: scheme with this app's package id opens its store listing in whatever store
        // app handles that scheme.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(HomeActivity.this, getString(R.string.setting_market_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void writeSP() {
        SharedPreferences mPref = getSharedPreferences("sp_cutphoto", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        // "showed" differs from "allowShow", so checkRate will skip the dialog from now on.
        mEditor.putString("sp_rate_show", "showed");
        mEditor.commit();
    }
}
