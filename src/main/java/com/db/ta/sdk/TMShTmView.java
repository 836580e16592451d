/*
 * Shows a splash advertisement and then hands control to a target activity. loadAd fetches the ad
 * through AdLoader, and the response picks the GIF or still image view and sets whether the skip
 * button and ad icon show. The image's load callback makes the view visible, starts a one-second
 * countdown and sends an exposure report. Tapping the ad opens TmActivity with the click URL and
 * reports one click. The skip button, the countdown reaching zero and load failures all go through
 * closeAndLaunch, which finishes the host activity and starts the target. setTargetClass must be
 * called before loadAd, and destroy cancels pending timers and requests.
 */
package com.db.ta.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.ta.sdk.util.UrlUtils;
import com.db.ta.sdk.http.AdRequest;
import com.db.ta.sdk.http.AdResponse;
import com.db.ta.sdk.http.ReportRequest;
import com.db.ta.sdk.http.TmResponse;
import com.db.ta.sdk.imageloader.GifView;
import com.db.ta.sdk.imageloader.LoadCallback;
import com.db.ta.sdk.imageloader.WebImageView;

import java.lang.ref.WeakReference;

public class TMShTmView extends RelativeLayout
{
    private Context context;
    private WebImageView imageView;
    private TextView timeButton;
    private ImageView adIcon;

    private WeakReference<Activity> activityRef;
    private GifView gifView;

    /**
     * Seconds left on the countdown; each tick decrements before checking, so the default 5 shows
     * 4, 3, 2, 1, 0 at one-second steps and closes after about five seconds.
     */
    private int countTime = 5;
    private Handler handler = null;

    /**
     * Created once on the first image load and reused; closeAndLaunch, the ad clicks and destroy
     * remove it from the handler to stop the countdown.
     */
    private Runnable countdownTask = null;
    private AdRequest adRequest;
    private TmResponse adResponse;
    private Class targetClass;
    private TMShTmListener listener;
    private Intent launchIntent;
    private AdLoader adLoader;
    /**
     * Guards report(1) so repeated taps send only one click report for this view.
     */
    private boolean clicked = false;
    private ReportLoader reportLoader;
    /**
     * Request id with the load time in milliseconds appended, stored with the fields below so
     * every report from this view carries the same values.
     */
    private String requestKey;
    private String data1;
    private String data2;
    private String clickUrl;
    private String adslotId;
    private String activityId;

    public TMShTmView(Context context)
    {
        super(context);
        this.context = context;
        initView(context);
    }

    public TMShTmView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TMShTmView);
        // Reads countTime from the XML attribute, falling back to 5 when it is absent.
        countTime = array.getInteger(R.styleable.TMShTmView_countTime, 5);
        array.recycle();
        initView(context);
    }

    public TMShTmView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void initView(Context context)
    {
        inflate(context, R.layout.tm_splash_container, this);
        imageView = (WebImageView) findViewById(R.id.image_content);
        timeButton = (TextView) findViewById(R.id.time_button);
        adIcon = (ImageView) findViewById(R.id.ad_icon);
        gifView = (GifView) findViewById(R.id.image_gif);
        gifView.setVisibility(GONE);
        // The label uses the value countTime has at inflation; setCountTtime does not refresh it,
        // so a changed count first appears at the first tick.
        timeButton.setText(countTime + " 跳过");
        timeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onCloseClick();
                }

                closeAndLaunch();
            }
        });
        gifView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onCloseClick();
                }
                closeAndLaunch();
            }
        });
        imageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks act only once a response exists and an image has loaded and made this
                // view VISIBLE; before that the view is INVISIBLE or GONE.
                if (adResponse != null && getVisibility() == VISIBLE)
                {
                    // Stops the countdown so it cannot reach zero and run closeAndLaunch while
                    // TmActivity is being opened.
                    if (handler != null && countdownTask != null)
                    {
                        handler.removeCallbacks(countdownTask);
                    }
                    if (launchIntent == null)
                    {
                        TmActivity.start(TMShTmView.this.context,
                                UrlUtils.format(adResponse.getClick_url()));
                    } else
                    {
                        TmActivity.start(TMShTmView.this.context,
                                UrlUtils.format(adResponse.getClick_url()),
                                launchIntent);
                    }

                    if (listener != null)
                    {
                        listener.onAdClick();
                    }
                    if (!clicked)
                    {
                        report(1);
                        clicked = true;
                    }

                    // activityRef is set by setTargetClass, which loadAd requires through its
                    // targetClass check.
                    Activity activity = activityRef.get();
                    if (activity != null)
                    {
                        activity.finish();
                    }
                }
            }
        });

        // replaces the close listener set on the gif view above
        gifView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (adResponse != null && getVisibility() == VISIBLE)
                {
                    if (handler != null && countdownTask != null)
                    {
                        handler.removeCallbacks(countdownTask);
                    }

                    Activity activity = activityRef.get();
                    if (activity != null)
                    {
                        activity.finish();
                    }
                    if (launchIntent == null)
                    {
                        TmActivity.start(TMShTmView.this.context,
                                UrlUtils.format(adResponse.getClick_url()));
                    } else
                    {
                        TmActivity.start(TMShTmView.this.context,
                                UrlUtils.format(adResponse.getClick_url()),
                                launchIntent);
                    }
                    if (listener != null)
                    {
                        listener.onAdClick();
                    }
                    if (!clicked)
                    {
                        report(1);
                        clicked = true;
                    }
                }
            }
        });
        // Both image views carry this same load logic, but onResponse gives a URL only to the view
        // it chooses.
        imageView.setLoadCallback(new LoadCallback()
        {
            @Override
            public void onLoaded()
            {
                // Handler and task are created lazily and kept, so a second load reuses them
                // instead of building new ones.
                if (handler == null)
                {
                    handler = new Handler();
                }
                if (countdownTask == null)
                {
                    countdownTask = new Runnable()
                    {
                        public void run()
                        {
                            countTime--;
                            timeButton.setText(countTime + " 跳过");
                            if (countTime > 0)
                            {
                                handler.postDelayed(this, 1000L);
                            } else
                            {
                                if (listener != null)
                                {
                                    listener.onTimeOut();
                                }
                                closeAndLaunch();
                            }
                        }
                    };
                }
                // The first tick runs one second after the image appears, not immediately.
                handler.postDelayed(countdownTask, 1000L);

                setVisibility(VISIBLE);
                if (null != adResponse)
                {
                    // Concatenates the request id and current time, e.g. id 42 at time 1000 gives
                    // the key 421000.
                    requestKey = adResponse.getRequest_id()
                            + "" + System.currentTimeMillis();
                    data1 = adResponse.getData1();
                    data2 = adResponse.getData2();
                    clickUrl = adResponse.getClick_url();
                    adslotId = adResponse.getAdslot_id();
                    activityId = adResponse.getActivity_id();
                }
                // The exposure report (type 0) is sent before the listener hears onReceiveAd and
                // onAdExposure.
                report(0);
                if (listener != null)
                {
                    listener.onReceiveAd();
                    listener.onAdExposure();
                }
            }

            // A failed image still ends the splash: the listener gets onLoadFailed and the target
            // activity is launched.
            @Override
            public void onFailed()
            {
                if (listener != null)
                {
                    listener.onLoadFailed();
                }
                closeAndLaunch();
            }
        });
        // Same countdown, field capture, reporting and failure handling as the still image
        // callback, for the GIF path.
        gifView.setLoadCallback(new LoadCallback()
        {
            @Override
            public void onLoaded()
            {
                if (handler == null)
                {
                    handler = new Handler();
                }
                if (countdownTask == null)
                {
                    countdownTask = new Runnable()
                    {
                        public void run()
                        {
                            countTime--;
                            timeButton.setText(countTime + " 跳过");
                            if (countTime > 0)
                            {
                                handler.postDelayed(this, 1000L);
                            } else
                            {
                                if (listener != null)
                                {
                                    listener.onTimeOut();
                                }

                                closeAndLaunch();
                            }
                        }
                    };
                }
                handler.postDelayed(countdownTask, 1000L);

                setVisibility(VISIBLE);
                if (null != adResponse)
                {
                    requestKey = adResponse.getRequest_id()
                            + "" + System.currentTimeMillis();
                    data1 = adResponse.getData1();
                    data2 = adResponse.getData2();
                    clickUrl = adResponse.getClick_url();
                    adslotId = adResponse.getAdslot_id();
                    activityId = adResponse.getActivity_id();
                }
                report(0);
                if (listener != null)
                {
                    listener.onReceiveAd();
                    listener.onAdExposure();
                }
            }

            @Override
            public void onFailed()
            {
                if (listener != null)
                {
                    listener.onLoadFailed();
                }
                closeAndLaunch();
            }
        });
        // Hidden until an image loads, which also keeps the click handlers inactive until then.
        setVisibility(INVISIBLE);
    }

    /**
     * Registers the target with AdManager and holds the host activity only through a weak
     * reference; with no intent given, closeAndLaunch builds one for targetClass.
     */
    public void setTargetClass(Activity activity, Class targetClass)
    {
        this.targetClass = targetClass;
        AdManager.getInstance(context).setTargetClass(targetClass);
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The given intent replaces the one closeAndLaunch would build and is also passed to
     * TmActivity on an ad click.
     */
    public void setTargetClass(Activity activity, Class targetClass, Intent intent)
    {
        launchIntent = intent;
        this.targetClass = targetClass;
        AdManager.getInstance(context).setTargetClass(targetClass);
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Throws IllegalStateException when setTargetClass was not called or the request lacks an app
     * key or ad slot id; otherwise starts a load whose callbacks drive the rest of the splash.
     */
    public void loadAd(int delay)
    {
        // delay is used only when the first call builds the request; later calls reuse the stored
        // adRequest unchanged.
        if (adRequest == null)
            adRequest = new AdRequest.AdRequestBuilder(context).setDelay(delay).build();
        if (targetClass == null)
            throw new IllegalStateException("target class not set");
        if (TextUtils.isEmpty(adRequest.getAppKey()) || TextUtils.isEmpty(adRequest.getAdslotId()))
        {
            throw new IllegalStateException("app_key or adslot_id not set");
        }
        adLoader = new AdLoader(new TmResponse.Parser(), new AdLoadListener()
        {
            @Override
            public void onResponse(AdResponse response)
            {
                if (response instanceof TmResponse)
                {
                    adResponse = (TmResponse) response;
                    String imgUrl = adResponse.getImg_url();
                    if (!TextUtils.isEmpty(imgUrl))
                    {
                        // The suffix test is case-sensitive, so a URL ending in ".GIF" goes to the
                        // still image view.
                        if (imgUrl.endsWith(".gif"))
                        {
                            imageView.setVisibility(GONE);
                            gifView.setVisibility(VISIBLE);
                            gifView.setGifUrl(UrlUtils.format(imgUrl));
                        } else
                        {
                            gifView.setVisibility(GONE);
                            imageView.setVisibility(VISIBLE);
                            imageView.load(UrlUtils.format(imgUrl), R.drawable.default_image_background);
                        }
                        // The response decides whether the skip button and ad icon are shown; with
                        // the skip button hidden, only the countdown or an ad tap ends the splash.
                        if(adResponse.isAd_close_visible())
                            timeButton.setVisibility(VISIBLE);
                        else
                            timeButton.setVisibility(GONE);
                        if(adResponse.isAd_icon_visible())
                            adIcon.setVisibility(VISIBLE);
                        else
                            adIcon.setVisibility(GONE);
                    } else
                    {
                        // An empty image URL counts as a failed load and goes straight to the
                        // target activity.
                        if (listener != null)
                        {
                            listener.onLoadFailed();
                        }
                        closeAndLaunch();
                    }
                }
            }

            @Override
            public void onFailure(String errorReason)
            {
                if (listener != null)
                {
                    listener.onFailedToReceiveAd();
                }
                closeAndLaunch();
            }

            @Override
            public void onStart()
            {
                // The view stays GONE while the request runs; the image load callback later makes
                // it VISIBLE.
                setVisibility(GONE);
            }
        }, context);
        adLoader.load(adRequest);
    }

    /**
     * Cancels the image load and drops its callback, stops the countdown, cancels both loaders and
     * clears the activity reference, which makes any later closeAndLaunch launch nothing.
     */
    public void destroy()
    {
        if (imageView != null)
        {
            imageView.cancelLoad(true);
            imageView = null;
        }
        gifView.setLoadCallback(null);
        if(handler != null && countdownTask != null)
            handler.removeCallbacks(countdownTask);
        if(activityRef != null)
            activityRef.clear();
        handler = null;
        countdownTask = null;

        if (adLoader != null)
        {
            adLoader.cancel();
            adLoader = null;
        }

        if(reportLoader != null)
        {
            reportLoader.cancel();
            reportLoader = null;
        }
        adRequest = null;
        adResponse = null;
    }

    public void setAdListener(TMShTmListener tmShTmListener)
    {
        listener = tmShTmListener;
    }

    // clickSee: 0 reports an exposure, 1 reports a click
    private void report(int clickSee)
    {
        ReportRequest reportRequest = new ReportRequest.ReportRequestBuilder(context)
                .setType(clickSee + "").setData1(data1).setData2(data2).setClickUrl(clickUrl).setAdslotId(adslotId)
                .setActivityId(activityId).setRequestId(requestKey).build();
        // One ReportLoader is created and reused for every report from this view; its success and
        // failure results are ignored.
        if (null == reportLoader)
        {
            reportLoader = new ReportLoader(new TmResponse.Parser(),
                    new TmRequestListener()
                    {
                        @Override
                        public void onSuccess()
                        {
                        }

                        @Override
                        public void onFailure(String errorReason)
                        {
                        }
                    }, context);
        }
        reportLoader.send(reportRequest);
    }

    /**
     * If the host activity has been collected or cleared by destroy, only the countdown is stopped
     * and nothing is launched.
     */
    private void closeAndLaunch()
    {
        if (handler != null && countdownTask != null)
            handler.removeCallbacks(countdownTask);
        Activity activity = activityRef.get();
        if (activity != null)
        {
            if (launchIntent == null)
            {
                // In both branches the activity is finished before startActivity, and AdManager is
                // then told the target was launched.
                Intent intent = new Intent(context, targetClass);
                activity.finish();
                activity.startActivity(intent);
                AdManager.getInstance(context).onTargetLaunched();
            } else
            {
                activity.finish();
                activity.startActivity(launchIntent);
                AdManager.getInstance(context).onTargetLaunched();
            }
        }
    }

    /**
     * Takes effect only if called before the countdown starts; a value of 0 or less still waits
     * one tick, since 0 becomes -1 and fails the > 0 test, ending the splash after one second.
     */
    public void setCountTtime(int countTtime)
    {
        countTime = countTtime;
    }
}
