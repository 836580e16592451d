package com.tallavel.photocut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shared by the tests: real photo decoding, waiting for background work, a fresh file provider per test. */
public class TestSupport {

    /** Robolectric's getBitmap gives a blank 100x100 bitmap; decode the uri as Android does (robolectric.properties). */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap {
        /**
         * Takes effect only when registered as a shadow; decodeStream gives null for data it
         * cannot decode.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws Exception {
            try (InputStream in = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Idles the main looper until the activity starts another (background work such as GrabCut), at most 15 s. */
    static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        // 300 rounds of 50 ms is the 15 s limit, after which null is returned; real sleeps let
        // background threads post to the main looper, which idle then runs.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** FileProvider caches its roots statically; each test has its own storage folders, as each process would. */
    static void resetFileProvider() throws Exception {
        // Found by name, so a library that renames it makes this throw NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
