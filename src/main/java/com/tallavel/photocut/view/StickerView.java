/*
 * ImageView with only the code and XML constructors and no added behaviour.
 */
package com.tallavel.photocut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 添加背景页的贴图视图
 */
public class StickerView extends ImageView {

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
