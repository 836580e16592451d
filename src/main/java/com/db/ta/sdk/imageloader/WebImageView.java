/*
 * ImageView that shows a bitmap fetched by ImageLoader, with a placeholder while loading and a
 * callback on success or failure. load serves cached bitmaps at once and otherwise starts a
 * background load; onBitmapLoaded posts the result through the handler only if its URL is still
 * the current one.
 */
package com.db.ta.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.Future;

public class WebImageView extends ImageView implements ImageLoader.LoadListener
{
    private Future<Bitmap> loadTask;
    private String url;
    private LoadCallback loadCallback;
    /**
     * Created with the view, so posted results run on the looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();
    int placeholderRes;
    Runnable postTask;

    public WebImageView(Context context)
    {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void load(String url, int defaultImage)
    {
        placeholderRes = defaultImage;
        // An empty URL shows the placeholder and clears the current URL, so results of any earlier
        // load are dropped; no callback fires.
        if (TextUtils.isEmpty(url))
        {
            this.url = null;
            cancelLoad(false);
            setImageResource(defaultImage);
            return;
        }
        this.url = url;
        cancelLoad(false);
        try {
            // A cached bitmap is set and reported synchronously, so onLoaded runs inside load
            // itself.
            if (ImageLoader.getInstance().isCached(url)) {
                setImageBitmap(ImageLoader.getInstance().getBitmap(this.url));

                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            } else {
                setImageResource(placeholderRes);
                loadTask = ImageLoader.getInstance().load(getContext(), 0,
                        WebImageView.this.url, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoadCallback(LoadCallback callback)
    {
        loadCallback = callback;
    }

    public void cancelLoad(boolean removeCallback)
    {
        if (postTask != null)
        {
            handler.removeCallbacks(postTask);
            postTask = null;
        }

        if (loadTask != null)
        {
            try
            {
                loadTask.cancel(true);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Passing true also drops the load callback, so nothing is reported afterwards.
        if (removeCallback)
            loadCallback = null;

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, String url)
    {
        // Results for a URL replaced by a later load are dropped without calling any callback.
        if (url.equals(this.url))
        {
            // A null or recycled bitmap is reported as a failure directly on the calling thread,
            // not through the handler.
            if(bitmap != null && !bitmap.isRecycled())
                handler.post(postTask = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setImageBitmap(bitmap);
                        if (loadCallback != null)
                            loadCallback.onLoaded();
                    }
                });
            else
                onLoadFailed();
        }
        // Cleared whatever the outcome, so a later cancelLoad does not cancel a finished task.
        loadTask = null;
    }

    @Override
    public void onLoadFailed()
    {
        if (loadCallback != null)
            loadCallback.onFailed();
    }
}
