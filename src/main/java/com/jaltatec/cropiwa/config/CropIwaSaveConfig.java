/*
 * Immutable holder for the crop destination URI, built through its Builder; CropIwaView writes the
 * PNG there and reports that URI back.
 */
package com.jaltatec.cropiwa.config;

import android.net.Uri;

/**
 * 裁剪结果的保存设置：保存到哪个 Uri（PNG）。
 */
public class CropIwaSaveConfig {

    private final Uri dstUri;

    private CropIwaSaveConfig(Uri dstUri) {
        this.dstUri = dstUri;
    }

    public Uri getDstUri() {
        return dstUri;
    }

    public static class Builder {

        private final Uri dstUri;

        public Builder(Uri dstUri) {
            this.dstUri = dstUri;
        }

        public CropIwaSaveConfig build() {
            return new CropIwaSaveConfig(dstUri);
        }
    }
}
