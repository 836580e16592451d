/*
 * Carries the crop frame settings that CropIwaView reads while drawing and handling touches:
 * whether the frame can be dragged, its aspect ratio and its shape. Setters chain and take effect
 * on the next read. apply() runs the view's callback, which resets the frame to the visible image.
 */
package com.jaltatec.cropiwa.config;

import com.jaltatec.cropiwa.AspectRatio;
import com.jaltatec.cropiwa.shape.CropIwaShape;

/**
 * 裁剪框设置：能否拖动（动态裁剪）、宽高比、框的形状。
 */
public class CropIwaOverlayConfig {

    private final Runnable onApply;
    private boolean dynamicCrop;
    /**
     * Null unless set, which leaves corner drags free of any ratio.
     */
    private AspectRatio aspectRatio;
    private CropIwaShape cropShape;

    public CropIwaOverlayConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public CropIwaOverlayConfig setDynamicCrop(boolean dynamicCrop) {
        this.dynamicCrop = dynamicCrop;
        return this;
    }

    public boolean isDynamicCrop() {
        return dynamicCrop;
    }

    public CropIwaOverlayConfig setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public CropIwaOverlayConfig setCropShape(CropIwaShape cropShape) {
        this.cropShape = cropShape;
        return this;
    }

    public CropIwaShape getCropShape() {
        return cropShape;
    }

    /** 让视图按新设置重置裁剪框并重绘 */
    public void apply() {
        onApply.run();
    }
}
