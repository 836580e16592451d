/*
 * Starts camera capture into a new JPEG in the app's external Pictures folder, shared with the
 * camera as a FileProvider uri; the static currentPhotoPath keeps the file's path and is
 * overwritten by each call.
 */
package com.tallavel.photocut.uitl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class TakePhotoUtils {

    /** 最近一次拍照保存的图片文件路径 */
    public static String currentPhotoPath;

    /** 新建图片文件，打开相机拍照并写入该文件，返回文件的 FileProvider uri */
    public static Uri takePhoto(Activity activity, int requestCode) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a unique number before .jpg, so two shots taken in the same
        // second get different files.
        File image = File.createTempFile("IMG_" + TimeFormat.getCurrentTime("yyyyMMdd_HHmmss") + "_", ".jpg", dir);
        currentPhotoPath = image.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, "com.tallavel.photocut.fileprovider", image);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }
}
