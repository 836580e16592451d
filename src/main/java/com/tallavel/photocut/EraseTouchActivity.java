/*
 * Lets the user rub out parts of the cut-out image passed through PhotoHolder, then saves the
 * result as a PNG named by a timestamp. onCreate makes a mutable copy of the image with a Canvas
 * and a clearing paint that punches transparent holes. Each touch event goes through erase(),
 * which maps it from view coordinates into bitmap pixels and draws a dot on press and a line from
 * the previous point after that. save() writes the bitmap, asks the media scanner to index it and
 * opens the share page with its path.
 */
package com.tallavel.photocut;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tallavel.photocut.uitl.AppManager;
import com.tallavel.photocut.uitl.PhotoHolder;
import com.tallavel.photocut.uitl.RxImageTool;
import com.tallavel.photocut.uitl.TimeFormat;

import java.io.File;

import butterknife.ButterKnife;

/** 精修页：手指涂抹擦除多余部分，保存为透明背景的 PNG */
public class EraseTouchActivity extends GHBaseActivity {

    /** 画笔半径（屏幕像素） */
    private static final float BRUSH_RADIUS = 20f;

    ImageView shouDongFloat;
    RelativeLayout floatContent;
    ImageView ad_close;
    ImageView ad_img;
    RelativeLayout xinshouyindao;

    private ImageView eraseImage;
    private Bitmap eraseBitmap;
    private Canvas eraseCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_touch);
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);

        // The held bitmap is copied as mutable ARGB_8888 because a Canvas draws only on a mutable
        // bitmap and transparency needs an alpha channel. The holder's bitmap is left untouched.
        eraseBitmap = PhotoHolder.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        eraseCanvas = new Canvas(eraseBitmap);
        // CLEAR mode makes covered pixels fully transparent instead of painting a color.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);

        eraseImage = findViewById(R.id.erase_image);
        eraseImage.setImageBitmap(eraseBitmap);
        eraseImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                erase(event);
                // Returning true claims the whole gesture, so MOVE and UP events keep arriving
                // after DOWN.
                return true;
            }
        });

        findViewById(R.id.erase_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(EraseTouchActivity.this);
            }
        });
        findViewById(R.id.erase_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // 新手引导：点一下关闭，以后不再出现
        final SharedPreferences sp = getSharedPreferences("sp_cutphoto", MODE_PRIVATE);
        // The guide shows until the flag is stored, which happens only when the overlay itself is
        // tapped.
        xinshouyindao.setVisibility(sp.getBoolean("erase_guide_shown", false) ? View.GONE : View.VISIBLE);
        xinshouyindao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xinshouyindao.setVisibility(View.GONE);
                sp.edit().putBoolean("erase_guide_shown", true).apply();
            }
        });

        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_img.setVisibility(View.GONE);
                floatContent.setVisibility(View.GONE);
            }
        });
        showFloatAd();
    }

    @Override
    public ViewGroup getFloatView() {
        return floatContent;
    }

    /** 把手指经过的地方（圆形笔刷）擦成透明 */
    private void erase(MotionEvent event) {
        // The image matrix maps bitmap pixels to the view's content area, and its inverse turns a
        // touch point back into bitmap pixels.
        Matrix inverse = new Matrix();
        eraseImage.getImageMatrix().invert(inverse);
        // Padding is subtracted first because the image matrix is measured from the content area
        // inside the padding.
        float[] p = {event.getX() - eraseImage.getPaddingLeft(), event.getY() - eraseImage.getPaddingTop()};
        inverse.mapPoints(p);
        // Brush size is scaled the same way, so its radius stays 20 screen pixels at any zoom. If
        // the bitmap is shown at twice its size, the inverse halves 20 to a radius of 10 bitmap
        // pixels.
        float radius = inverse.mapRadius(BRUSH_RADIUS);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press draws a filled circle so that a single tap erases a dot. The paint is
                // shared, so its style is switched for each event.
                erasePaint.setStyle(Paint.Style.FILL);
                eraseCanvas.drawCircle(p[0], p[1], radius, erasePaint);
                break;
            case MotionEvent.ACTION_MOVE:
            // UP also draws the last segment so the final bit of finger movement is not lost. A
            // round-capped stroke twice the radius wide matches the dot drawn on press.
            case MotionEvent.ACTION_UP:
                erasePaint.setStyle(Paint.Style.STROKE);
                erasePaint.setStrokeWidth(radius * 2);
                eraseCanvas.drawLine(lastX, lastY, p[0], p[1], erasePaint);
                break;
            default:
                // Other actions, such as a second finger, draw nothing and leave the last point
                // unchanged.
                return;
        }
        // Stored in bitmap coordinates as the start of the next segment.
        lastX = p[0];
        lastY = p[1];
        eraseImage.invalidate();
    }

    private void save() {
        // The name is a 17-digit millisecond timestamp made only of digits, which is the pattern
        // that MyCutoutActivity lists.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name),
                TimeFormat.getCurrentTime("yyyyMMddHHmmssSSS") + ".png");
        // On failure only a toast is shown, and the page stays open for another try.
        if (!RxImageTool.save(eraseBitmap, file.getAbsolutePath(), Bitmap.CompressFormat.PNG)) {
            Toast.makeText(this, getString(R.string.refine_save_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // 通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Intent intent = new Intent(this, ShowAndShareActivity.class);
        intent.putExtra("imagePath", file.getAbsolutePath());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
    }
}
