/*
 * A RelativeLayout that shows one banner ad. loadAd builds an AdRequest, and an AdLoader fetches a
 * TmResponse whose image URL goes either to a GifView (for ".gif") or to a WebImageView. When
 * either image finishes loading, its callback shows the layout, copies tracking fields from the
 * response, sends an exposure report (type 0) and notifies the TmListener. A tap on either image
 * opens the click URL in TmActivity and sends a click report (type 1) only once per received
 * response. The view starts GONE, and destroy cancels loading and reporting and drops the request
 * and response.
 */
package com.db.ta.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.db.ta.sdk.http.AdRequest;
import com.db.ta.sdk.http.AdResponse;
import com.db.ta.sdk.http.ReportRequest;
import com.db.ta.sdk.http.TmResponse;
import com.db.ta.sdk.imageloader.GifView;
import com.db.ta.sdk.imageloader.LoadCallback;
import com.db.ta.sdk.imageloader.WebImageView;
import com.db.ta.sdk.util.ErrorLogger;
import com.db.ta.sdk.util.UrlUtils;

public class TMAwView extends RelativeLayout implements View.OnClickListener, TmViewControll{

    private Context appContext;
    private int shape;
    private TmResponse response;
    private WebImageView adImage; //响应的图片
    private GifView gifImage; //响应的gif
    private ImageView adIcon;
    private ImageView closeButton; //关闭按钮
    private AdLoader adLoader; //加载广告的
    private ReportLoader clickReporter; //上报曝光和点击
    private AdRequest adRequest;
    private TmListener adListener;
    /**
     * Guards the click report so it is sent only once; it is reset to false in onSuccess each time
     * a new TmResponse arrives.
     */
    private boolean clicked=false;
    /**
     * Tracking values copied from the response when an image finishes loading and sent with every
     * report; requestId appends the current millis, so a request id "abc" loaded at 12345 becomes
     * "abc12345".
     */
    private String requestId,adData1,adData2,clickUrl,activityId,adslotId;

    /**
     * Loaders and reporters get the application context, while child views and TmActivity use the
     * given context.
     */
    public TMAwView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        appContext=context.getApplicationContext();
        readAttributes(context,attrs,defStyle);
        initViews(context);
    }

    public TMAwView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    private void readAttributes(Context context,AttributeSet attrs,int defStyle){
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.TMAwView,defStyle,0);
        // Falls back to 0 when the layout XML sets no shape attribute.
        shape=a.getInt(R.styleable.TMAwView_shape,0);
        a.recycle();
    }

    private void initViews(Context context){
        // Child views are built only when the layout has no children yet; otherwise none of the
        // child view fields are assigned.
        if(getChildCount()==0){
            //开始初始化自己的view框
            adImage=new WebImageView(context);
            closeButton=new ImageView(context);
            adIcon=new ImageView(context);
            gifImage=new GifView(context);
            //添加自己的view
            DisplayMetrics dm=new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams adImageParam=new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(adImage, adImageParam);
            RelativeLayout.LayoutParams gifImageParam=new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Added after adImage, so it draws above it; it stays GONE until a response with a
            // ".gif" URL selects it.
            addView(gifImage,gifImageParam);
            gifImage.setVisibility(GONE);
            RelativeLayout.LayoutParams closeParam=new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeParam.addRule(ALIGN_PARENT_TOP);
            closeParam.addRule(ALIGN_PARENT_RIGHT, TRUE);
            // Added after both images, so the close button and the ad icon draw on top of them, at
            // the top-right and bottom-right corners.
            addView(closeButton, closeParam);
            closeButton.setImageResource(R.drawable.tm_close);
            RelativeLayout.LayoutParams adIconParam=new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adIconParam.addRule(ALIGN_PARENT_BOTTOM);
            adIconParam.addRule(ALIGN_PARENT_RIGHT, TRUE);
            addView(adIcon, adIconParam);
            adIcon.setImageResource(R.drawable.tm_ad_icon);
            //添加点击事件
            adImage.setOnClickListener(this);
            gifImage.setOnClickListener(this);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adListener!=null)adListener.onCloseClick();
                    // Closing only hides the view; loaders and the listener stay in place until
                    // destroy.
                    setVisibility(GONE);
                }
            });
            adImage.setLoadCallback(new LoadCallback() {
                @Override
                public void onLoaded() {
                    //加载图片成功
                    setVisibility(VISIBLE);
                    if(adImage!=null)setVisibility(VISIBLE);
                    if(response!=null){
                        // Copies tracking fields from the response before reportEvent(0) reads
                        // them. If no response exists, the previous values are sent again.
                        requestId=response.getRequest_id()+System.currentTimeMillis();
                        adData1=response.getData1();adData2=response.getData2();clickUrl=response.getClick_url();
                        activityId=response.getActivity_id();adslotId=response.getAdslot_id();
                    }
                    // An exposure report is sent on every successful image load, before the
                    // listener hears of it.
                    reportEvent(0);
                    if(adListener!=null){
                        adListener.onReceiveAd();
                        adListener.onAdExposure();
                    }
                }

                @Override
                public void onFailed() {
                    if(adListener!=null)adListener.onLoadFailed();
                }
            });
            gifImage.setLoadCallback(new LoadCallback() {
                @Override
                public void onLoaded() {
                    if(gifImage!=null)setVisibility(VISIBLE);
                    if (response!=null){
                        requestId=response.getRequest_id()+System.currentTimeMillis();
                        adData1=response.getData1();adData2=response.getData2();clickUrl=response.getClick_url();
                        activityId=response.getActivity_id();adslotId=response.getAdslot_id();
                    }
                    reportEvent(0);
                    if(adListener!=null){
                        adListener.onReceiveAd();
                        adListener.onAdExposure();
                    }
                }

                @Override
                public void onFailed() {
                    if (adListener!=null)adListener.onLoadFailed();
                }
            });
        }
        // Hidden until an image load callback makes it visible.
        setVisibility(View.GONE);
    }

    @Override
    public void loadAd(int adType) {
        // The request is built only once. Later calls reuse it, so the adType passed to a later
        // call is ignored.
        if(adRequest==null){
            adRequest=new AdRequest.AdRequestBuilder(appContext)
                    .setAdType(adType).build();
        }
        // Both values come from the builder, which is given only the context and ad type here. The
        // check throws before any loading starts.
        if(TextUtils.isEmpty(adRequest.getAppKey())||TextUtils.isEmpty(adRequest.getAdslotId()))
            throw new IllegalStateException("app_key or adslot_id not set");
        adLoader=new AdLoader(new TmResponse.ResponseBuilder(), new AdLoadListener(){
            @Override
            public void onSuccess(AdResponse response) {
                // A response of any other type is ignored, leaving the view and its state
                // unchanged.
                if(response instanceof TmResponse){
                    TMAwView.this.response=(TmResponse)response;
                    clicked=false;
                    String img_url=TMAwView.this.response.getImg_url();
                    // With an empty URL no image loads, so the view stays hidden and no exposure
                    // is reported.
                    if(!TextUtils.isEmpty(img_url)){
                        // The suffix check is case-sensitive, so "x.GIF" goes to the WebImageView
                        // and not the GifView.
                        if(img_url.endsWith(".gif")){
                            adImage.setVisibility(GONE);
                            gifImage.setVisibility(VISIBLE);
                            gifImage.setGifUrl(UrlUtils.processUrl(img_url));
                        }else{
                            gifImage.setVisibility(GONE);
                            adImage.setVisibility(VISIBLE);
                            adImage.load(UrlUtils.processUrl(img_url),R.drawable.default_image_background);
                        }
                    }
                    if(TMAwView.this.response.isAd_close_visible()){
                        closeButton.setVisibility(VISIBLE);
                    }else{
                        closeButton.setVisibility(GONE);
                    }
                    if(TMAwView.this.response.isAd_icon_visible()){
                        adIcon.setVisibility(VISIBLE);
                    }else{
                        adIcon.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                ErrorLogger.getInstance().log(s);
                if(adListener!=null)adListener.onFailedToReceiveAd();
            }

            @Override
            public void onFinish() {
                // The view is hidden here and becomes visible again only through an image load
                // callback.
                setVisibility(GONE);
            }
        },appContext);
        adLoader.load(adRequest);
    }

    @Override
    public void destroy() {
        //释放资源
        if (adImage!=null){
            // Image loading is cancelled before the children are removed. After that, network
            // loading and reporting are cancelled, so no callback writes into a detached view.
            adImage.cancelLoad(true);
            adImage=null;
        }
        if(gifImage!=null){
            gifImage.setLoadCallback(null);
            gifImage=null;
        }
        removeAllViews();
        if (adLoader!=null){
            adLoader.cancel();
            adLoader=null;
        }
        if(clickReporter!=null){
            clickReporter.cancel();
            clickReporter=null;
        }
        adRequest=null;response=null;
    }

    @Override
    public void setAdListener(TmListener adListener) {
        this.adListener=adListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a response exists and the view is visible, which happens after a
        // close or before any image has loaded.
        if (response!=null&&getVisibility()==VISIBLE){
            //跳转到目标activity
            if(adListener!=null)adListener.onAdClick();
            // Every accepted tap notifies the listener and opens TmActivity, but only the first
            // tap per response is counted.
            TmActivity.start(getContext(), UrlUtils.processUrl(response.getClick_url()));
            if(!clicked){
                //统计点击量
                reportEvent(1);
                clicked=true;
            }
        }
    }

    /**
     * eventType 0 marks an exposure and 1 a click. It is sent as the string "0" or "1" together
     * with the fields copied in the load callbacks.
     */
    private void reportEvent(int eventType){
        ReportRequest reportRequest=new ReportRequest.ReportRequestBuilder(appContext)
                .setType(String.valueOf(eventType))
                .setData1(adData1).setData2(adData2)
                .setAdslotId(adslotId).setClickUrl(clickUrl)
                .setActivityId(activityId).setRequestId(requestId)
                .build();
        // One ReportLoader is created lazily and reused for both exposure and click reports. Its
        // success and failure results are discarded.
        if (clickReporter==null){
            clickReporter=new ReportLoader(new TmResponse.ResponseBuilder(),new TmRequestListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(String s) {
                }
            },appContext);
        }
        clickReporter.report(reportRequest);
    }
}
