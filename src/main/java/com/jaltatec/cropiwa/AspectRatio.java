/*
 * Aspect-ratio choices for the crop frame; only IMG_SRC exists.
 */
package com.jaltatec.cropiwa;

/**
 * 裁剪框的宽高比。IMG_SRC：与图片本身的宽高比一致。
 */
public enum AspectRatio {
    IMG_SRC
}
