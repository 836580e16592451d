/*
 * Holds the allowed range for the image scale. On apply() it runs the callback given by the view,
 * which re-fits the image; the setters alone change nothing on screen.
 */
package com.jaltatec.cropiwa.config;

/**
 * 图片显示设置：图片缩放倍数（视图像素 / 原图像素）限制在 [minScale, maxScale] 内。
 */
public class CropIwaImageViewConfig {

    private final Runnable onApply;
    /**
     * The view applies minScale last, so it wins if set above maxScale.
     */
    private float minScale = 0.01f;
    private float maxScale = 3f;

    public CropIwaImageViewConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public CropIwaImageViewConfig setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public CropIwaImageViewConfig setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /** 让视图按新设置重新摆放图片 */
    public void apply() {
        onApply.run();
    }
}
