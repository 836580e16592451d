/*
 * Bitmap file helpers: save writes a bitmap at quality 100 and returns whether it worked,
 * compressByScale and getBitmap wrap the Android factories, and getImageType matches a file's
 * first eight bytes against four known headers.
 */
package com.tallavel.photocut.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 图片工具 */
public class RxImageTool {

    /** 保存图片，目录不存在时创建 */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        // A null or recycled bitmap fails before any folder or file is created.
        if (src == null || src.isRecycled()) {
            return false;
        }
        File file = new File(filePath);
        // The mkdirs result is ignored; if the folder is still missing, the stream constructor
        // throws and false is returned.
        file.getParentFile().mkdirs();
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            return src.compress(format, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            RxFileTool.closeIO(os);
        }
    }

    /** 按宽高缩放图片 */
    public static Bitmap compressByScale(Bitmap src, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /** 由文件头判断图片类型：JPEG、PNG、GIF、BMP，否则 null */
    public static String getImageType(String filePath) {
        byte[] b = new byte[8];
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            // A file shorter than eight bytes gives null, as does a failed open or read.
            if (is.read(b) < 8) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            RxFileTool.closeIO(is);
        }
        // The headers are tried in order and the first match wins; only the leading two to four
        // bytes are compared.
        if ((b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "JPEG";
        } else if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "PNG";
        } else if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "GIF";
        } else if (b[0] == 'B' && b[1] == 'M') {
            return "BMP";
        }
        return null;
    }

    /** 读取文件为 Bitmap */
    public static Bitmap getBitmap(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }
}
