/*
 * Lets the user cut a subject out of a photo passed in through the "path" Uri and "imageUri"
 * extras. There are three modes, tracked by completeMark: a rectangular crop refined by OpenCV
 * GrabCut, a mask painted by hand on a PaletteView laid over the image, or a crop through a chosen
 * shape. setupUI decodes, rotates and sizes the working bitmap, then a runnable posted from
 * bottomButtonSetupUI enters the painting mode once layout has measured the views. Tool and mode
 * buttons all go through onClick; the complete button finishes the current mode either directly or
 * via the crop view's save callback and a background GrabCut task. Each successful path stores its
 * result in PhotoHolder and starts EraseTouchActivity, while banner and floating ad views are set
 * up alongside the editor.
 */
package com.tallavel.photocut;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cysano.adadapter.AdBean;
import com.cysano.common.util.StatusBarUtil;
import com.jaltatec.cropiwa.AspectRatio;
import com.jaltatec.cropiwa.CropIwaView;
import com.jaltatec.cropiwa.config.CropIwaSaveConfig;
import com.jaltatec.cropiwa.shape.CropIwaCusShape;
import com.jaltatec.cropiwa.shape.CropIwaRectShape;
import com.tallavel.photocut.tools.HelpDialog;
import com.tallavel.photocut.uitl.AppManager;
import com.tallavel.photocut.uitl.Fruit;
import com.tallavel.photocut.uitl.FruitAdapter;
import com.tallavel.photocut.uitl.GrabCutUtil;
import com.tallavel.photocut.uitl.PhotoBitmapUtils;
import com.tallavel.photocut.uitl.PhotoHolder;
import com.tallavel.photocut.uitl.RxDeviceTool;
import com.tallavel.photocut.uitl.RxFileTool;
import com.tallavel.photocut.uitl.RxImageTool;
import com.tallavel.photocut.uitl.SizeUtils;
import com.tallavel.photocut.uitl.UriToPathUtil;
import com.tallavel.photocut.view.MagnifierView;
import com.tallavel.photocut.view.PaletteView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * Acts as listener for several sources at once: PaletteView strokes and finished masks,
 * GrabCutUtil path clipping, CropIwaView crop saves and errors, and the two brush-width seek bars.
 * onClick routes every button registered with this activity through one switch on the view id.
 */
public class GrabCutImageMainActivity extends GHBaseActivity implements PaletteView.Callback, GrabCutUtil.OnGrabCutListener, View.OnClickListener,
        CropIwaView.CropSaveCompleteListener, CropIwaView.ErrorListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = GrabCutImageMainActivity.class.getSimpleName();

    private ImageView showImage, ad_deletebtn;
    private PaletteView mPaletteView;
    private CropIwaView cropView;
    private ImageView mUndoView;
    private ImageView mRedoView;
    private ImageView backButton;
    private ImageView completeButton;

    private ViewGroup bannerViewContainer;
    private View constraintLayout;

    /**
     * When true, onCroppedRegionSaved hands the saved crop straight to EraseTouchActivity; when
     * false it runs GrabCut on it first. Each mode switch in this class sets it to false.
     */
    private boolean isShape = false;

    private LinearLayout automaticCutoutButton;
    private LinearLayout manualCutoutButton;
    private ImageView iv_adclose;

    private String path;
    private LinearLayout floatContentView;
    /**
     * Index of the chosen shape in shapeImage and in fruitList, which initFruits fills in the same
     * order. The complete handler for mode 3 increments it and uses the result as the asset
     * number, so index 0 opens shape/shape_1a.png.
     */
    private int selPosition = 0;

    /**
     * Pixel size of mBitmap after it has been scaled to the display area; set by the portrait
     * branch of showImageAdapter and by manualCutoutClick.
     */
    private int imageCompressionAfterWidth;
    private int imageCompressionAfterHeight;

    private ImageView igautomatic;
    private ImageView igmanual;
    private TextView tvautomatic;
    private TextView tvmanual;

    private RelativeLayout relativeLayout;
    private LinearLayout linearLayoutFourBtnShow;

    private SeekBar seekBarPaintWidth;
    private SeekBar seekBarEraseWidth;

    private Button cutoutBtn;
    private Button paintBtn;
    private Button eraseBtn;
    private Button resetBtn;
    private Button flipBtn;

    /**
     * Pen and eraser widths passed to PaletteView. The seek bars run from 0 to 100 and overwrite
     * paintWidth or eraseWidth when a drag ends, while cutoutWidth stays fixed for the cut-out
     * tool.
     */
    private float paintWidth = 80;
    private float eraseWidth = 20;
    private float cutoutWidth = 40;

    /**
     * Size the image area is laid out at, kept to the bitmap's aspect ratio; setBitMap also passes
     * it to GrabCutUtil.cusClipping together with the stroke path.
     */
    private int imageWidth;
    private int imageHeight;

    private Bitmap compressionBitmap;

    /**
     * mBitmap is the working image, decoded once and then rotated and scaled in place; CropBitmap
     * is the latest palette mask or clip result; TwiceBitmap is the crop decoded for GrabCut;
     * cutoutShowBitmap is the composited output. onDestroy recycles all four.
     */
    private Bitmap mBitmap, CropBitmap, TwiceBitmap, cutoutShowBitmap;
    private String saveCompressionImagePath;
    private String saveOriginalImagePath;
    /**
     * Selects what the complete button does: 1 runs a rectangle crop then GrabCut, 2 combines the
     * painted mask with mBitmap, 3 crops through a shape asset. Being static, the value is shared
     * by every instance of the activity.
     */
    private static int completeMark = 0;
    private String imagePath;
    private String outPath;
    private MagnifierView magnifierView;

    //切割
    private List<Fruit> fruitList = new ArrayList<>();
    /**
     * Horizontal list of shape thumbnails, shown only in shape mode.
     */
    private RecyclerView shape_recycler;
    /**
     * Drawable thumbnails for the shape list; their order defines the positions stored in
     * selPosition.
     */
    private int[] shapeImage = new int[]{R.drawable.shape_1, R.drawable.shape_2, R.drawable.shape_3, R.drawable.shape_4, R.drawable.shape_5
        , R.drawable.shape_6, R.drawable.shape_7, R.drawable.shape_7, R.drawable.shape_9, R.drawable.shape_10, R.drawable.shape_11, R.drawable.shape_12, R.drawable.shape_13, R.drawable.shape_14, R.drawable.shape_15, R.drawable.shape_16, R.drawable.shape_17, R.drawable.shape_18, R.drawable.shape_19, R.drawable.shape_20
        , R.drawable.shape_21, R.drawable.shape_22, R.drawable.shape_23, R.drawable.shape_24, R.drawable.shape_25, R.drawable.shape_26, R.drawable.shape_27, R.drawable.shape_28, R.drawable.shape_29
        , R.drawable.shape_30, R.drawable.shape_31, R.drawable.shape_32};

    //系统按钮点击
    private String cutoutBtnClickStr = "cutoutBtnClickStr";
    /**
     * Tokens for the active tool. isClickFourBtnStr is only ever assigned one of these four
     * fields, so the == comparisons in onStart, onMoving and updateButtonState match them by
     * reference.
     */
    private String paintBtnClickStr = "paintBtnClickStr";
    private String eraseBtnClickStr = "eraseBtnClickStr";
    private String resetBtnClickStr = "resetBtnClickStr";
    /**
     * Stays null until the runnable posted in bottomButtonSetupUI sets it to the pen tool;
     * setBitMap and onStopTrackingTouch call equals on it.
     */
    private String isClickFourBtnStr;

    private LinearLayout helpButton;

    // 保存完成后关闭加载框
    private Handler handler = new Handler(new Handler.Callback() {
        // The Handler is built during field setup without an explicit looper, so it runs on the
        // main thread. Message 10010 comes from the background save in manualCutoutClick and
        // closes the dialog opened there. Returning false lets the Handler's own handleMessage run
        // as well.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10010:
                    dialogDismiss();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 得到 BritView,用于展现 Banner 广告
     *
     * @return
     */
    @Override
    public ViewGroup getBannerView() {
        // Looks up the container and its close button only on the first call and caches them; the
        // close button starts hidden and, when tapped, hides both itself and the banner.
        // iv_adclose is assigned only here, so this must have run before onLoaded makes it
        // visible.
        if (bannerViewContainer == null) {
            bannerViewContainer  = findViewById(R.id.banner_view_container);

            iv_adclose = findViewById(R.id.iv_adclose);
            iv_adclose.setVisibility(View.GONE);
            iv_adclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getBannerView() != null){
                        getBannerView().setVisibility(View.GONE);
                        iv_adclose.setVisibility(View.GONE);
                    }
                }
            });
        }
        return bannerViewContainer;
    }

    @Override
    public void onLoaded(AdBean bean) {
        super.onLoaded(bean);
        // Only an ad of type 9 makes the banner's close button visible; other types leave it
        // hidden.
        switch (bean.getAdType()) {
            case 9:
                if ("xiaomi".equals("xiaomi")) {
                    iv_adclose.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 得到 FloatView,用于展现浮层广告
     *
     * @return
     */
    @Override
    public ViewGroup getFloatView() {
        // Finds the float ad container on first use and caches it.
        if (floatContentView == null) {
            floatContentView = findViewById(R.id.floatContentView);
        }
        return floatContentView;
    }
    /**
     * Assigned in openFloatAd; the delete button set up in onCreate hides it only when it is
     * non-null.
     */
    ImageView floatImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_grab_cut_image_main);
        setStatusBar();
        // An IOException from setupUI is printed and creation continues with whatever views and
        // bitmap were set up before it.
        try {
            setupUI();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Must follow setupUI. The runnable it posts uses the views and mBitmap prepared there,
        // and it queues behind the runnable posted by showImageAdapter, so the bitmap is already
        // scaled when manual mode starts.
        bottomButtonSetupUI();

        showBannerAd();

        ad_deletebtn = findViewById(R.id.ad_deletebtn);
        ad_deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // floatImageView is set only in openFloatAd, so this check keeps a tap from
                // failing when that did not happen; it hides the button, its label and the float
                // image together.
                if (floatImageView != null && ad_deletebtn != null){
                    ad_deletebtn.setVisibility(View.GONE);
                    findViewById(R.id.ad_delete_word).setVisibility(View.GONE);
                    floatImageView.setVisibility(View.GONE);
                }
            }
        });
        // openFloatAd runs after the delete handler is installed; the handler reads floatImageView
        // only when tapped, by which time openFloatAd has assigned it.
        showFloatAd();
        openFloatAd();
    }


    /**
     * 打开悬浮广告
     */
    private void openFloatAd() {
        if ("huawei".equals("xiaomi") || "xiaomi".equals("xiaomi")) {
            //开启悬浮广告

            floatImageView = findViewById(R.id.floatImageView);
            // Tapping the float image opens EventAdAvtivity with the extra type set to 1.
            floatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GrabCutImageMainActivity.this, EventAdAvtivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            });

            // Glide fetches the float ad image from a remote endpoint and binds it to the view
            // asynchronously.
            Glide.with(this)
                    .load("https://engine.lvehaisen.com/index/image?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID")
                    .into(floatImageView);
        }else{
            //关闭不规则广告图
            ImageView floatImageView = findViewById(R.id.floatImageView);
                // This branch uses a local variable that shadows the field, so the field stays
                // null and the delete handler skips it. The branch hides the image and requests
                // the banner and float ads again.
                floatImageView.setVisibility(View.GONE);
                showBannerAd();

            showFloatAd();
        }
    }

    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 30, constraintLayout);
    }

    /**
     * Finds the editor views and loads the input image with three fallbacks. It then saves an
     * untouched PNG copy in the background, corrects a reported 90 degree rotation, and sizes the
     * views to the image. Runs once from onCreate, before bottomButtonSetupUI.
     */
    private void setupUI() throws IOException {

        showImage = findViewById(R.id.showImageId);
        cropView = findViewById(R.id.crop_viewID);

        mUndoView = findViewById(R.id.kou_tu_shangyibuID);
        mRedoView = findViewById(R.id.kou_tu_xiayibuID);

        igautomatic = findViewById(R.id.ig_automatic);
        igmanual = findViewById(R.id.ig_manual);

        tvautomatic = findViewById(R.id.tv_automatic);
        tvmanual = findViewById(R.id.tv_manual);

        shape_recycler = findViewById(R.id.shape_recycler);

        linearLayoutFourBtnShow = findViewById(R.id.linearLayoutFourButtonID);
        linearLayoutFourBtnShow.setVisibility(View.INVISIBLE);
        relativeLayout = findViewById(R.id.PaletteLinearLayoutId);
        mPaletteView = findViewById(R.id.palette);

        backButton = findViewById(R.id.back_buttonID);
        completeButton = findViewById(R.id.completeID);

        seekBarPaintWidth = findViewById(R.id.seekBarID);
        // A maximum of 100 lets the progress value be used directly as a pen width; progress
        // starts at the current width, 80.
        seekBarPaintWidth.setMax(100);
        seekBarPaintWidth.setProgress((int) paintWidth);
        // Hidden until manualCutoutClick shows it.
        seekBarPaintWidth.setVisibility(View.INVISIBLE);

        seekBarEraseWidth = findViewById(R.id.seekBarEraseID);
        seekBarEraseWidth.setMax(100);
        seekBarEraseWidth.setProgress((int) eraseWidth);

        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        cropView.setCropSaveCompleteListener(this);
        cropView.setErrorListener(this);

        try {
            // First attempt reads the "path" Uri extra through the content resolver; an
            // IOException leaves mBitmap null and falls through to the next attempt.
            mBitmap  = MediaStore.Images.Media.getBitmap(this.getContentResolver(), (Uri) getIntent().getParcelableExtra("path"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Second attempt decodes the Uri's path component as a plain file path.
        if (mBitmap == null){
            mBitmap = BitmapFactory.decodeFile(((Uri) getIntent().getParcelableExtra("path")).getPath());
        }
        // The "imageUri" string extra serves the last decode fallback and the rotation check
        // below.
        imagePath = getIntent().getStringExtra("imageUri");
        Log.e(TAG, "----->imagePath" + imagePath);
        if (mBitmap != null) {
            Log.e(TAG, "----->mBitmap"+ mBitmap.getWidth());

        } else {
            // Last fallback decodes the "imageUri" file downsampled. BitmapFactory rounds
            // inSampleSize down to a power of two, so 5 acts as 4 and a 4000x3000 file comes out
            // about 1000x750. RGB_565 uses 2 bytes per pixel instead of 4.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inSampleSize = 5;
            //获取资源图片
            mBitmap = BitmapFactory.decodeFile(imagePath, opt);
            Log.e(TAG, "----->mBitmap"+ mBitmap.getWidth());
        }
        Log.e(TAG, "----->imagepath" + imagePath);

        // The thread keeps this reference because mBitmap is reassigned below by rotation and
        // scaling, so the saved file is the image as first decoded. saveOriginalImagePath is only
        // set once the thread has run.
        final Bitmap originalBitmap = mBitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // save file

                saveOriginalImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + "/" + "李明" + ".png";

                RxImageTool.save(originalBitmap, saveOriginalImagePath, Bitmap.CompressFormat.PNG);

            }
        }).start();

        imagePath = imagePath.replace("file://", "");

        // Only a reported angle of exactly 90 is corrected; any other value leaves the bitmap as
        // decoded.
        if (PhotoBitmapUtils.readPictureDegree(imagePath) == 90) {
            //处理旋转
            mBitmap = PhotoBitmapUtils.rotateBitmap(90,mBitmap);
        }
        Log.e(TAG, "设备品牌名称" + RxDeviceTool.getBuildBrand());
        //图像适应
        showImageAdapter();

        if (mBitmap == null) {
            finish();
        }
        showImage.setImageBitmap(mBitmap);
    }

    private void showImageSizeAdapter() {
        int imageWidth = mBitmap.getWidth();
        int imageHeight = mBitmap.getHeight();

    }

    /**
     * Fits the image area to the bitmap's aspect ratio: landscape images take the full screen
     * width, portrait images take the measured height of showImage. The container, showImage and
     * the palette all get the same size. mBitmap is rescaled to that size so its pixels and the
     * palette's touch coordinates line up one to one.
     */
    private void showImageAdapter(){
        try {
            int mBitmapWidth = mBitmap.getWidth();
            int mBitmapHeight = mBitmap.getHeight();
            if (mBitmapWidth > mBitmapHeight) {
                imageWidth = RxDeviceTool.getScreenWidth(this);
                // Example: a 4000x3000 bitmap on a 1080 pixel wide screen gives a factor of
                // 1080/4000 = 0.27 and a height of 3000 * 0.27 = 810.
                imageHeight = (int) (mBitmapHeight * ((float) imageWidth / mBitmapWidth));
                Log.e(TAG, "mBitmapWidth > mBitmapHeight:" + imageWidth);
                Log.e(TAG, "mBitmapWidth > mBitmapHeight:" + imageHeight);
                ViewGroup.LayoutParams params3 = relativeLayout.getLayoutParams();
                params3.height = imageHeight;
                params3.width = imageWidth;
                relativeLayout.setLayoutParams(params3);

                ViewGroup.LayoutParams params = showImage.getLayoutParams();
                params.height = imageHeight;
                params.width = imageWidth;
                showImage.setLayoutParams(params);
                ViewGroup.LayoutParams params2 = mPaletteView.getLayoutParams();
                params2.height = imageHeight;
                params2.width = imageWidth;
                mPaletteView.setLayoutParams(params2);

                mBitmap = RxImageTool.compressByScale(mBitmap, imageWidth, imageHeight);
            } else {
                // Posted because showImage has no measured height until layout has run, and the
                // runnable fires after that. Example: 3000x4000 with a measured height of 1500
                // gives a width of 3000 * 1500/4000 = 1125.
                showImage.post(new Runnable() {
                    @Override
                    public void run() {

                        int mBitmapWidth = mBitmap.getWidth();
                        int mBitmapHeight = mBitmap.getHeight();

                        imageHeight = showImage.getHeight();
                        imageWidth = (int) (mBitmapWidth * ((float) imageHeight / mBitmapHeight));

                        Log.e(TAG, "mBitmapWidth < mBitmapHeight:" + imageWidth);
                        Log.e(TAG, "mBitmapWidth < mBitmapHeight:" + imageHeight);

                        ViewGroup.LayoutParams params3 = relativeLayout.getLayoutParams();
                        params3.height = imageHeight;
                        params3.width = imageWidth;
                        relativeLayout.setLayoutParams(params3);

                        ViewGroup.LayoutParams params = showImage.getLayoutParams();
                        params.height = imageHeight;
                        params.width = imageWidth;
                        showImage.setLayoutParams(params);
                        ViewGroup.LayoutParams params2 = mPaletteView.getLayoutParams();
                        params2.height = imageHeight;
                        params2.width = imageWidth;
                        mPaletteView.setLayoutParams(params2);

                        mBitmap = RxImageTool.compressByScale(mBitmap, imageWidth, imageHeight);

                        // Only this branch records the scaled size here; for landscape images it
                        // is set later in manualCutoutClick.
                        imageCompressionAfterWidth = mBitmap.getWidth();
                        imageCompressionAfterHeight = mBitmap.getHeight();
                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the file at imagePath to a fixed JPEG path in the app's external folder and makes the
     * decoded copy the working mBitmap. imagePath must already be a plain file path with the file
     * scheme removed.
     */
    private void setupShowImageBitmap() {

        Log.e(TAG, "setupShowImageBitmap:==" + imagePath);

        RxImageTool.getImageType(imagePath);

        Log.e(TAG, "setupShowImageBitmap:====" + RxImageTool.getImageType(imagePath));


        String newJpgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + "/" + "李明" + ".jpg";

        Log.e(TAG, "setupShowImageBitmap:" + newJpgPath);

        RxFileTool.initFile(newJpgPath);

        RxFileTool.copy(imagePath, newJpgPath);

        compressionBitmap = RxImageTool.getBitmap(newJpgPath);

        Log.e(TAG, "setupUI:" + compressionBitmap);

        mBitmap = compressionBitmap;

        Log.e(TAG, "setupUI:" + mBitmap);
    }

    /**
     * Wires the tool and mode buttons to onClick, then enters manual painting mode with the pen
     * selected.
     */
    private void bottomButtonSetupUI() {
        //设置按钮
        cutoutBtn = findViewById(R.id.cutoutButtonID);
        paintBtn = findViewById(R.id.paintButtonID);
        eraseBtn = findViewById(R.id.eraseButtonID);
        resetBtn = findViewById(R.id.resetButtonID);
        flipBtn = findViewById(R.id.flipButtonID);
        helpButton = findViewById(R.id.helpBtnID);

        automaticCutoutButton = findViewById(R.id.automaticCutoutID);
        manualCutoutButton = findViewById(R.id.manualCutoutID);

        cutoutBtn.setOnClickListener(this);
        paintBtn.setOnClickListener(this);
        eraseBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        flipBtn.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        automaticCutoutButton.setOnClickListener(this);
        manualCutoutButton.setOnClickListener(this);

        //先触发手动抠图
        showImage.post(new Runnable() {
            @Override
            public void run() {
                //True 代表切割模式
                isShape = false;
                igautomatic.setImageResource(R.drawable.ic_matting_matting_disabled);
                // Integer.MAX_VALUE read as an ARGB color is 0x7FFFFFFF, white at about half
                // opacity, used here for the inactive mode label.
                tvautomatic.setTextColor(Integer.MAX_VALUE);
                igmanual.setImageResource(R.drawable.ic_matting_hand);
                tvmanual.setTextColor(Color.WHITE);
                //手动抠图按钮选中 切割测试按钮菜单
                automaticCutoutButton.setEnabled(true);
                manualCutoutButton.setEnabled(false);
                setManualCutoutButtonUI();
                manualCutoutClick();
                isClickFourBtnStr = paintBtnClickStr;
                updateButtonState();
            }
        });
    }

    /**
     * Registers this activity for palette strokes, undo and redo taps, and both seek bars; calling
     * it again replaces the same listeners.
     */
    private void setManualCutoutButtonUI() {
        mPaletteView.setCallback(this);
        mUndoView.setOnClickListener(this);
        mRedoView.setOnClickListener(this);

        seekBarPaintWidth.setOnSeekBarChangeListener(this);
        seekBarEraseWidth.setOnSeekBarChangeListener(this);
    }

    /**
     * Mode 1 loads the original Uri into the crop view with a rectangle shape, aspect ratio
     * IMG_SRC and dynamic cropping on. It allows zoom from 0.001x to 2x and hides the painting
     * tools and palette. The crop result comes back in onCroppedRegionSaved or onError.
     */
    private void automaticCutoutClick() {
        completeMark = 1;
        Uri imageUri = getIntent().getParcelableExtra("path");


        cropView.setImageUri(imageUri);
        cropView.configureOverlay().setDynamicCrop(true).setAspectRatio(AspectRatio.IMG_SRC).
                setCropShape(new CropIwaRectShape(cropView.configureOverlay())).apply();
        cropView.configureImage().setMinScale(0.001f).setMaxScale(2.0f)
                .apply();
        shape_recycler.setVisibility(View.GONE);
        linearLayoutFourBtnShow.setVisibility(View.INVISIBLE);
        seekBarPaintWidth.setVisibility(View.INVISIBLE);
        cropView.setVisibility(View.VISIBLE);
        mPaletteView.setVisibility(View.INVISIBLE);
        mUndoView.setVisibility(View.INVISIBLE);
        mRedoView.setVisibility(View.INVISIBLE);
        findViewById(R.id.undoRedoLayoutID).setVisibility(View.INVISIBLE);
    }

    /**
     * Mode 2 shows the palette over the image in draw mode with a red pen, resizes the three views
     * to the bitmap's aspect ratio, and creates the magnifier. It also saves a PNG of the scaled
     * bitmap in the background while a dialog is shown; the handler closes the dialog when the
     * save ends.
     */
    private void manualCutoutClick() {
        completeMark = 2;

        shape_recycler.setVisibility(View.GONE);
        linearLayoutFourBtnShow.setVisibility(View.VISIBLE);
        seekBarPaintWidth.setVisibility(View.VISIBLE);

        Log.e(TAG, "onClick:点击手动抠图按钮");
        //手动抠图按钮选中
        manualCutoutButton.setEnabled(false);
        automaticCutoutButton.setEnabled(true);
        mUndoView.setVisibility(View.VISIBLE);
        mRedoView.setVisibility(View.VISIBLE);
        findViewById(R.id.undoRedoLayoutID).setVisibility(View.VISIBLE);

        mPaletteView.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.INVISIBLE);
        mPaletteView.setMode(PaletteView.Mode.DRAW);

        //返回画笔按钮
        mPaletteView.setPenRawSize(paintWidth);
        mPaletteView.setEraserSize(eraseWidth);
        mPaletteView.setPenColor(Color.RED);

        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();

        // 保持宽高比计算显示尺寸
        if (mBitmapWidth > mBitmapHeight) {
            imageWidth = RxDeviceTool.getScreenWidth(this);
            imageHeight = (int) (mBitmapHeight * ((float) imageWidth / mBitmapWidth));
        } else {
            imageHeight = showImage.getHeight();
            imageWidth = (int) (mBitmapWidth * ((float) imageHeight / mBitmapHeight));
        }

        ViewGroup.LayoutParams params3 = relativeLayout.getLayoutParams();
        params3.height = imageHeight;
        params3.width = imageWidth;
        relativeLayout.setLayoutParams(params3);

        ViewGroup.LayoutParams params = showImage.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        showImage.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = mPaletteView.getLayoutParams();
        params2.height = imageHeight;
        params2.width = imageWidth;
        mPaletteView.setLayoutParams(params2);

        // The magnifier is a third of the image width, for example 360 pixels for a 1080 wide
        // image. onStart, onMoving and onEnd use it, so strokes rely on this method having run
        // first.
        magnifierView = new MagnifierView(this, relativeLayout, imageWidth / 3, paintWidth);

        showImage.setImageBitmap(mBitmap);
        imageCompressionAfterWidth = mBitmap.getWidth();
        imageCompressionAfterHeight = mBitmap.getHeight();
        dialogShow(this);

        // Captured so the background save writes this bitmap even if mBitmap is replaced, for
        // example by the flip button, while the save is running.
        final Bitmap compressedBitmap = mBitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // save file

                saveCompressionImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + "/" + "李明2" + ".png";

                RxImageTool.save(compressedBitmap, saveCompressionImagePath, Bitmap.CompressFormat.PNG);
                // Tells the main-thread handler to dismiss the dialog opened above.
                handler.sendEmptyMessage(10010);
            }
        }).start();


    }

    /**
     * Mode 3 loads the original Uri into the crop view with an overlay built from the shape at
     * selPosition and fills the shape list. A tap on a thumbnail then swaps the shape and
     * reconfigures the crop view.
     */
    private void selectCutOutClick() {
        completeMark = 3;
        //获取资源图片
        Uri imageUri = getIntent().getParcelableExtra("path");


        Bitmap cusBitmap = BitmapFactory.decodeResource(this.getResources(), shapeImage[selPosition]);

        cropView.setImageUri(imageUri);
        cropView.setCusBitmap(cusBitmap);
        cropView.configureOverlay().setDynamicCrop(true).setAspectRatio(AspectRatio.IMG_SRC).
                setCropShape(new CropIwaCusShape(cropView.configureOverlay())).apply();
        cropView.configureImage().setMinScale(0.001f).setMaxScale(2.0f)
                .apply();
        fruitList.clear();
        initFruits();
        LinearLayoutManager layoutManager = new LinearLayoutManager(GrabCutImageMainActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shape_recycler.setLayoutManager(layoutManager);
        FruitAdapter adapter = new FruitAdapter(GrabCutImageMainActivity.this, fruitList, fruitList.size());
        adapter.setOnItemClickListener(new FruitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is both the fruitList and the shapeImage index, so the
                // complete handler later opens the matching asset.
                selPosition = position;
                Bitmap cusBitmap = BitmapFactory.decodeResource(GrabCutImageMainActivity.this.getResources(), fruitList.get(position).getImageId());
                cropView.setCusBitmap(cusBitmap);
                cropView.setImageUri(imageUri);
                cropView.configureOverlay().setDynamicCrop(true).setAspectRatio(AspectRatio.IMG_SRC).
                        setCropShape(new CropIwaCusShape(cropView.configureOverlay())).apply();
                cropView.configureImage().setMinScale(0.001f).setMaxScale(2.0f)
                        .apply();
            }
        });
        shape_recycler.setAdapter(adapter);
        shape_recycler.setVisibility(View.VISIBLE);
        linearLayoutFourBtnShow.setVisibility(View.GONE);
        seekBarPaintWidth.setVisibility(View.GONE);
        cropView.setVisibility(View.VISIBLE);
        mPaletteView.setVisibility(View.INVISIBLE);
        mUndoView.setVisibility(View.INVISIBLE);
        mRedoView.setVisibility(View.INVISIBLE);

    }

    /**
     * Builds one Fruit per shapeImage entry in order, so a list position equals the array index;
     * clearing first keeps repeated calls from duplicating entries.
     */
    private void initFruits() {
        fruitList.clear();
        for (int i = 0; i < shapeImage.length; i++) {
            Fruit fruit = new Fruit();
            fruit.setImageId(shapeImage[i]);
            fruitList.add(fruit);
        }
    }

    /**
     * Mirrors the palette's undo and redo availability on both buttons, switching enabled state
     * and icon together.
     */
    @Override
    public void onUndoRedoStatusChanged() {

        Log.d(TAG, "onUndRedoStatusChanged,canUndo=" + mPaletteView.canUndo()
                + ";canRedo=" + mPaletteView.canRedo());
        mUndoView.setEnabled(mPaletteView.canUndo());
        mRedoView.setEnabled(mPaletteView.canRedo());

        if (mPaletteView.canUndo()) {
            mUndoView.setImageResource(R.drawable.ic_title_withdraw);
        } else {
            mUndoView.setImageResource(R.drawable.ic_title_withdraw_disabled);
        }

        if (mPaletteView.canRedo()) {
            mRedoView.setImageResource(R.drawable.ic_title_forward);
        } else {
            mRedoView.setImageResource(R.drawable.ic_title_forward_disabled);
        }
    }


    /**
     * The magnifier follows the finger only with the pen or the eraser, sized to that tool's
     * width; the cut-out and reset tools show none.
     */
    @Override
    public void onStart(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (isClickFourBtnStr == paintBtnClickStr) {
            //画笔开始的时候
            magnifierView.onBeginMoving(relativeLayout, (int) x, (int) y, (int) (paintWidth), Color.parseColor("#c0c0c0"));
        }
        if (isClickFourBtnStr == eraseBtnClickStr) {
            //擦除开始的时候
            magnifierView.onBeginMoving(relativeLayout, (int) x, (int) y, (int) (eraseWidth), Color.parseColor("#c0c0c0"));
        }
    }

    @Override
    public void onMoving(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (isClickFourBtnStr == paintBtnClickStr) {
            magnifierView.onMoving(relativeLayout, (int) x, (int) y, (int) (paintWidth), Color.parseColor("#c0c0c0"));
        }
        if (isClickFourBtnStr == eraseBtnClickStr) {
            magnifierView.onMoving(relativeLayout, (int) x, (int) y, (int) (eraseWidth), Color.parseColor("#c0c0c0"));
        }
    }

    @Override
    public void onEnd(MotionEvent event) {
        // Closes the magnifier for every tool, including those that never started it.
        magnifierView.onEndMoving();
    }

    /**
     * Receives the palette's finished mask and stroke path. With the pen the mask is kept for mode
     * 2. With the cut-out tool, mBitmap is clipped by the path at the display size; CropBitmap
     * takes the mask at once and is replaced when onFinishGrabCut delivers the clip. Other tools
     * leave CropBitmap unchanged.
     */
    @Override
    public void setBitMap(Bitmap bitMap, Path cusPath) {

        if (isClickFourBtnStr.equals(paintBtnClickStr)) {
            CropBitmap = bitMap;
        }
        if (isClickFourBtnStr.equals(cutoutBtnClickStr)) {
            GrabCutUtil.cusClipping(mBitmap, cusPath, imageWidth, imageHeight, this);
            CropBitmap = bitMap;
        }
    }

    /**
     * 保存图片到指定路径
     *
     * @param context 上下文
     * @param bmp     要保存的图片
     * @param name    保存到本地的图片的文件名
     *                boolean
     **/
    public boolean saveImageToGallery(Context context, Bitmap bmp, String name) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getString(R.string.app_name);
        // Builds the output folder under external storage, named after the app; mkdir creates only
        // that last folder level.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A null or empty name becomes a timestamp in yyyyMMddHHmmss form, 14 digits, followed by
        // .png.
        if (name == null || name.equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());
            //获取当前时间
            name = (formatter.format(curDate)) + ".png";
        }

        File file = new File(appDir, name);
        // outPath keeps the absolute path of the last file written.
        outPath = file.getAbsolutePath();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect; the return value reports
            // whether compress succeeded.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            // The scanner broadcast makes the gallery index the new file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onStartGrabCut() {
        Log.e(TAG, "onStartGrabCut:开始抠图");
        // Shows the progress dialog while GrabCutUtil clips the image.
        dialogShow(this, "正在扣取");
    }


    @Override
    public void onFinishGrabCut(final Bitmap resBitmap) {
        Log.e(TAG, "onFinishGrabCut:抠图结束");
        dialogDismiss();
        // runOnUiThread runs the result handling at once when already on the main thread and posts
        // it otherwise. A null result shows a toast instead of opening the eraser screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CropBitmap = resBitmap;
                if (CropBitmap != null) {
                    PhotoHolder.setBitmap(resBitmap);
                    Intent intent = new Intent(GrabCutImageMainActivity.this, EraseTouchActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(GrabCutImageMainActivity.this, getString(R.string.please_select), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * DST_IN keeps the original's pixels and multiplies their alpha by the mask's alpha: a mask
     * pixel with alpha 0 leaves a transparent pixel, and alpha 255 keeps the original unchanged.
     * Both are drawn at 0,0 without scaling, so the output has the mask's size and the original
     * should match it.
     */
    public static Bitmap createMaskBitmap(Bitmap original, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return result;
    }

    /**
     * SRC_IN draws the mask's colors only where the original is opaque, giving a mask-colored
     * silhouette at the mask's size. mergeBitmap then covers that silhouette with curBitmap
     * stretched to the same size.
     */
    public Bitmap fusionMaskBitmap(Bitmap original, Bitmap mask, Bitmap curBitmap) {

        Bitmap outResult = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(outResult);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return mergeBitmap(outResult, curBitmap);
    }


    /**
     * Returns null when either bitmap is missing or recycled. Otherwise it copies the back bitmap
     * into a mutable ARGB_8888 bitmap and stretches the whole front bitmap over it; a 500x500
     * front on a 1000x800 back is drawn scaled to 1000x800.
     */
    public static Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        Bitmap bitmap = null;
        if (backBitmap == null || backBitmap.isRecycled()
                || frontBitmap == null || frontBitmap.isRecycled()) {
            Log.e(TAG, "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return bitmap;
        }

        bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Rect baseRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
        Rect frontRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());
        canvas.drawBitmap(frontBitmap, frontRect, baseRect, null);
        return bitmap;
    }

    /**
     * SUCCESS needs no extra work; any other status goes to the base class handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // initDebug loads the OpenCV native library packed with the app. If that fails, initAsync
        // asks the OpenCV Manager service for version 3.0.0 and reports back through
        // mLoaderCallback. The Mat calls in ProcessImageTask and makeBlackTransparent need the
        // library loaded.
        if (!OpenCVLoader.initDebug()) {
            Log.d("OpenCV", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
        } else {
            Log.d("OpenCV", "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_buttonID:
                finish();
                break;
            case R.id.kou_tu_shangyibuID:
                Log.e(TAG, "onClick:点击上一步");
                mPaletteView.undo();
                break;
            case R.id.kou_tu_xiayibuID:
                Log.e(TAG, "onClick:点击下一步");
                mPaletteView.redo();
                break;
            case R.id.completeID:
                // completeMark picks the finishing step for the current mode. Modes 1 and 3 finish
                // asynchronously through onCroppedRegionSaved or onError; mode 2 finishes here.
                switch (completeMark) {
                    case 1:
                        // The dialog stays open until onCroppedRegionSaved, ProcessImageTask or
                        // onError dismisses it. The crop is written as a PNG named by the current
                        // time in milliseconds in the app's internal files folder.
                        dialogShow(this, getString(R.string.processing_image));
                        Uri imagePaths =  Uri.fromFile(new File(App.getInstance().getFilesDir(), System.currentTimeMillis() + ".png"));

                        CropIwaSaveConfig.Builder saveConfig = new CropIwaSaveConfig.Builder(imagePaths);

                        cropView.crop(saveConfig.build(),null);
                        break;
                    case 2:

                        // setBitMap sets CropBitmap only after a pen or cut-out stroke, so without
                        // one the user gets a toast.
                        if (CropBitmap != null) {
                            Bitmap OriginalBitmap = mBitmap;

                            // The mask is scaled to mBitmap's size because createMaskBitmap draws
                            // both at 0,0 without scaling; for example, a 1080x810 mask over a
                            // 540x405 bitmap becomes 540x405.
                            Bitmap mask = Bitmap.createScaledBitmap(CropBitmap,
                                    OriginalBitmap.getWidth(), OriginalBitmap.getHeight(), true);

                            cutoutShowBitmap = createMaskBitmap(OriginalBitmap, mask);
                            PhotoHolder.setBitmap(cutoutShowBitmap);

                            Intent intent = new Intent(this, EraseTouchActivity.class);
                            startActivity(intent);

                        } else {
                            Toast.makeText(this, getString(R.string.please_select), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 3:

                        // Opens the full-size shape asset matching the chosen thumbnail.
                        // selPosition is incremented first, so position 4 opens
                        // shape/shape_5a.png. If the asset decodes to null, only a log line is
                        // written.
                        dialogShow(this, getString(R.string.processing_image));
                        Uri path =  Uri.fromFile(new File(App.getInstance().getFilesDir(), System.currentTimeMillis() + ".png"));

                        CropIwaSaveConfig.Builder savecon = new CropIwaSaveConfig.Builder(path);

                        try {
                            AssetManager assetManager = getAssets();
                            selPosition++;
                            InputStream is = assetManager.open( "shape" + File.separator + "shape_" + selPosition +"a.png");
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            if (bitmap!=null){
                                cropView.crop(savecon.build(),bitmap);
                            }else {
                                Log.i("******","bitmap == null");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                }
                break;
            case R.id.helpBtnID:

                // Shows the help dialog with an empty title; its confirm button only logs.
                HelpDialog.Builder b = new HelpDialog.Builder(this);
                b.setTitle("").setSureButton(getString(R.string.help_iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击了确定
                        Log.d("dianji", "onClick: 点击了确定");
                    }
                });
                b.show();

                break;
            case R.id.automaticCutoutID:
                // Switches to mode 1: it highlights the automatic icon and label, dims the manual
                // ones, and disables the automatic button so it reads as selected.
                isShape = false;
                igautomatic.setImageResource(R.drawable.ic_matting_matting);
                tvautomatic.setTextColor(Color.WHITE);
                igmanual.setImageResource(R.drawable.ic_matting_hand_disabled);
                tvmanual.setTextColor(Integer.MAX_VALUE);
                automaticCutoutButton.setEnabled(false);
                manualCutoutButton.setEnabled(true);
                automaticCutoutClick();

                break;
            case R.id.manualCutoutID:

                // Switches back to mode 2 and selects the pen, the same steps the initial runnable
                // in bottomButtonSetupUI takes.
                isShape = false;
                igautomatic.setImageResource(R.drawable.ic_matting_matting_disabled);
                tvautomatic.setTextColor(Integer.MAX_VALUE);
                igmanual.setImageResource(R.drawable.ic_matting_hand);
                tvmanual.setTextColor(Color.WHITE);
                //手动抠图按钮选中 切割测试按钮菜单
                automaticCutoutButton.setEnabled(true);
                manualCutoutButton.setEnabled(false);
                setManualCutoutButtonUI();

                manualCutoutClick();
                isClickFourBtnStr = paintBtnClickStr;
                updateButtonState();
                break;

            //			扣取按钮
            case R.id.cutoutButtonID:
                // The cut-out tool draws with the fixed cutoutWidth and hides both seek bars; its
                // finished path is clipped in setBitMap.
                isClickFourBtnStr = cutoutBtnClickStr;

                Log.e(TAG, "onClick:点击扣取按钮");
                mPaletteView.setMode(PaletteView.Mode.DRAW);
                mPaletteView.setPenRawSize(cutoutWidth);

                seekBarEraseWidth.setVisibility(View.INVISIBLE);
                seekBarPaintWidth.setVisibility(View.INVISIBLE);
                updateButtonState();
                break;

            //			画笔按钮
            case R.id.paintButtonID:
                // Draw mode and the stored pen width are restored by updateButtonState.
                isClickFourBtnStr = paintBtnClickStr;

                seekBarPaintWidth.setVisibility(View.VISIBLE);
                seekBarEraseWidth.setVisibility(View.INVISIBLE);
                updateButtonState();
                break;

            //			擦除按钮
            case R.id.eraseButtonID:
                isClickFourBtnStr = eraseBtnClickStr;

                Log.e(TAG, "onClick:点击擦除按钮");

                // ERASER mode removes strokes from the palette using the size set from eraseWidth.
                mPaletteView.setMode(PaletteView.Mode.ERASER);

                seekBarPaintWidth.setVisibility(View.INVISIBLE);
                seekBarEraseWidth.setVisibility(View.VISIBLE);
                updateButtonState();

                break;

            //			重置按钮
            case R.id.resetButtonID:
                // Clears the palette. updateButtonState treats reset like the pen, so drawing
                // resumes with paintWidth, while CropBitmap keeps the last mask.
                isClickFourBtnStr = resetBtnClickStr;
                Log.e(TAG, "onClick:点击重置按钮");
                mPaletteView.clear();
                updateButtonState();
                break;

            //			翻转按钮
            case R.id.flipButtonID:
                try {
                    // Each press rotates the current mask and the working image by 90 degrees and
                    // loads the rotated mask into the palette buffer.
                    if (CropBitmap != null && !CropBitmap.isRecycled()) {
                        CropBitmap = PhotoBitmapUtils.rotateBitmap(90,CropBitmap);

                        mPaletteView.resetBuffer(CropBitmap);

                    }

                    mBitmap = PhotoBitmapUtils.rotateBitmap(90,mBitmap);

                    showImage.setImageBitmap(mBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * 按钮选中和抬起变色
     */
    private void updateButtonState() {

        // Resets the three tool buttons to enabled with their normal icons, then marks the active
        // one by disabling it and giving it the pressed icon. The pen and reset branch also
        // restores draw mode and paintWidth, undoing the cut-out tool's width.
        cutoutBtn.setEnabled(true);
        paintBtn.setEnabled(true);
        eraseBtn.setEnabled(true);

        setButtonDrawableTop(cutoutBtn, R.drawable.ic_matting_cut);
        setButtonDrawableTop(paintBtn, R.drawable.ic_matting_daub);
        setButtonDrawableTop(eraseBtn, R.drawable.ic_matting_eraser);

        if (isClickFourBtnStr == cutoutBtnClickStr) {
            cutoutBtn.setEnabled(false);
            setButtonDrawableTop(cutoutBtn, R.drawable.ic_matting_cut_pressed);
        } else if (isClickFourBtnStr == paintBtnClickStr || isClickFourBtnStr == resetBtnClickStr) {
            paintBtn.setEnabled(false);
            setButtonDrawableTop(paintBtn, R.drawable.ic_matting_daub_pressed);
            //按钮点击  效果 选中设置
            mPaletteView.setMode(PaletteView.Mode.DRAW);
            mPaletteView.setPenRawSize(paintWidth);

        } else if (isClickFourBtnStr == eraseBtnClickStr) {
            eraseBtn.setEnabled(false);
            setButtonDrawableTop(eraseBtn, R.drawable.ic_matting_eraser_pressed);
        }


    }

    private void setButtonDrawableTop(Button btn, @DrawableRes int id) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without them it would take up no space.
        Drawable startDra = getResources().getDrawable(id);
        startDra.setBounds(0, 0, startDra.getMinimumWidth(), startDra.getMinimumHeight());
        btn.setCompoundDrawables(null, startDra, null, null);

    }

    /**
     * Turns pixels that are black in grayscale transparent and makes all others fully opaque.
     * Threshold 0 with THRESH_BINARY maps gray 0 to alpha 0 and any gray above 0 to 255, so
     * (0,0,0) vanishes while (10,10,10) stays. The three color channels are kept and the fourth is
     * replaced by this alpha.
     */
    private static Bitmap makeBlackTransparent(Bitmap image) {

        Mat src = new Mat(image.getWidth(), image.getHeight(), CvType.CV_8UC4);
        Utils.bitmapToMat(image, src);

        Mat dst = new Mat(image.getWidth(), image.getHeight(), CvType.CV_8UC4);
        Mat tmp = new Mat(image.getWidth(), image.getHeight(), CvType.CV_8UC4);
        Mat alpha = new Mat(image.getWidth(), image.getHeight(), CvType.CV_8UC4);
        // Convert to grayscale and
        // threshold
        Imgproc.cvtColor(src, tmp, Imgproc.COLOR_BGR2GRAY);
        Imgproc.threshold(tmp, alpha, 0, 255, Imgproc.THRESH_BINARY);

        List<Mat> rgb = new ArrayList<Mat>(3);
        Core.split(src, rgb);
        List<Mat> rgba = new ArrayList<Mat>(4);
        rgba.add(rgb.get(0));
        rgba.add(rgb.get(1));
        rgba.add(rgb.get(2));
        rgba.add(alpha);
        Core.merge(rgba, dst);

        Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(dst, output);

        return output;
    }

    //自动抠图开始
    @Override
    public void onCroppedRegionSaved(Uri bitmapUri) {

        // The decoded crop goes to ProcessImageTask, which runs GrabCut on it in the background;
        // the dialog opened in onClick stays up until that task ends.
        if (!isShape) {
            Log.e("bitmapUri-->", "" + bitmapUri.getPath());
            TwiceBitmap = BitmapFactory.decodeFile(UriToPathUtil.getRealFilePath(this, bitmapUri));
            new ProcessImageTask().execute();

        } else {

            try {
                dialogDismiss();
                // The saved crop is read back through the content resolver and passed on
                // unchanged; a failure is only printed.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), bitmapUri);

                PhotoHolder.setBitmap(bitmap);
                Intent intent = new Intent(this, EraseTouchActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();


            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Closes the dialog opened by the complete button so a failed crop does not leave it
        // showing.
        Log.e("bitmapUri-->", "onError:" + e.toString());
        dialogDismiss();
    }
    //自动抠图结束

    //seekBar方法开始
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The new width is applied only when a drag ends, since onProgressChanged is empty. It
        // goes to whichever tool is active rather than to the bar that moved, and with the cut-out
        // or reset tool selected nothing changes.
        if (isClickFourBtnStr.equals(paintBtnClickStr)) {
            mPaletteView.setPenRawSize(seekBar.getProgress());
            paintWidth = seekBar.getProgress();
        }

        if (isClickFourBtnStr.equals(eraseBtnClickStr)) {
            mPaletteView.setEraserSize(seekBar.getProgress());
            eraseWidth = seekBar.getProgress();
        }

    }
    //seekBar方法结束

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmaps held in fields so their pixel memory is released when the screen
        // closes, and drops the references.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (TwiceBitmap != null) {
            TwiceBitmap.recycle();
            TwiceBitmap = null;
        }
        if (cutoutShowBitmap != null) {
            cutoutShowBitmap.recycle();
            cutoutShowBitmap = null;
        }
        if (CropBitmap != null) {
            CropBitmap.recycle();
            CropBitmap = null;
        }
    }

    /**
     * Runs one round of GrabCut on TwiceBitmap off the main thread and keeps the pixels labeled
     * probable foreground. onPostExecute then turns the black background transparent and opens
     * EraseTouchActivity. img and foreground carry the result from doInBackground to
     * onPostExecute.
     */
    private class ProcessImageTask extends AsyncTask<Integer, Integer, Integer> {
        Mat img;
        Mat foreground;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            img = new Mat();
            Bitmap bm = null;
            // Shrinks the crop by a factor of 0.5 before segmentation. The result replaces
            // TwiceBitmap, whose size onPostExecute uses for the output bitmap.
            TwiceBitmap = SizeUtils.scaleBitmap(TwiceBitmap, 0.5f, false);
            if (TwiceBitmap.getWidth() > 0 && TwiceBitmap.getHeight() > 0) {
                bm = Bitmap.createScaledBitmap(TwiceBitmap,
                        TwiceBitmap.getWidth(), TwiceBitmap.getHeight(), true);
            } else {
                bm = TwiceBitmap;
            }
            Utils.bitmapToMat(bm, img);
            // grabCut takes an 8-bit 3-channel image, so the alpha channel produced by bitmapToMat
            // is dropped.
            Imgproc.cvtColor(img, img, Imgproc.COLOR_RGBA2RGB);

            // The rectangle is inset one pixel from every edge, so only the outer border is fixed
            // as background; for a 600x450 bitmap it spans (1,1) to (599,449).
            Point tl = new Point(1, 1);
            Point br = new Point(TwiceBitmap.getWidth() - 1,
                    TwiceBitmap.getHeight() - 1);

            org.opencv.core.Rect rect = new org.opencv.core.Rect(tl, br);
            Mat firstMask = new Mat();
            Mat bgModel = new Mat();
            Mat fgModel = new Mat();

            // Holds the GC_PR_FGD label. With GC_INIT_WITH_RECT and no user marks, pixels inside
            // the rectangle get only the probable labels, so comparing against GC_PR_FGD is meant
            // to yield 255 for foreground and 0 for everything else.
            Mat source = new Mat(1, 1, CvType.CV_8UC3, new Scalar(
                    Imgproc.GC_PR_FGD));
            // One iteration keeps the run short; more would refine the mask at a higher cost.
            Imgproc.grabCut(img, firstMask, rect, bgModel, fgModel, 1,
                    Imgproc.GC_INIT_WITH_RECT);
            Core.compare(firstMask, source, firstMask, Core.CMP_EQ);
            // Zero-filled so every pixel outside the mask stays black, which makeBlackTransparent
            // later turns transparent.
            foreground = new Mat(img.size(), CvType.CV_8UC4, new Scalar(0, 0,
                    0, 0));

            img.copyTo(foreground, firstMask);

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the main thread; the bitmap gets TwiceBitmap's size, which matches
            // foreground. The dialog is closed and EraseTouchActivity started in both cases.
            if (TwiceBitmap != null) {
                cutoutShowBitmap = Bitmap.createBitmap(TwiceBitmap.getWidth(),
                        TwiceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(foreground, cutoutShowBitmap);

                PhotoHolder.setBitmap(makeBlackTransparent(cutoutShowBitmap));
            }
            dialogDismiss();
            Intent intent = new Intent(GrabCutImageMainActivity.this, EraseTouchActivity.class);
            startActivity(intent);
        }
    }


}
