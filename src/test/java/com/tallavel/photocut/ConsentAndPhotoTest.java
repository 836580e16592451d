/*
 * Robolectric tests of the home screen's entry flows: the consent dialog and its links, the
 * permission explanation dialogs followed by the system request, and the album and camera paths
 * that end on GrabCutImageMainActivity. A permission request is checked as the intent it starts
 * and answered with receiveResult carrying the REQUEST_PERMISSIONS extras. Consent given on one
 * HomeActivity is checked on a fresh one. Helpers click a view and fetch the latest dialog, press
 * a dialog button, and check that the cut-out screen shows an image of the expected proportions.
 */
package com.tallavel.photocut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysano.common.CommonConfig;
import com.cysano.common.feedback.activity.PrivacyPolicyWebActivity;
import com.cysano.common.feedback.view.ApplyPermissionDialog;
import com.cysano.common.feedback.view.PrivacyPolicyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Consent, permissions, a picked or taken photo reaching the cut-out screen: from the home buttons. */
@RunWith(RobolectricTestRunner.class)
public class ConsentAndPhotoTest {

    /**
     * The key prefix of the platform's permission request intent. Appending NAMES or RESULTS gives
     * the extras for the requested names and their grant results.
     */
    private static final String PM = "android.content.pm.extra.REQUEST_PERMISSIONS_";
    /**
     * Used to grant permissions up front through the shadow application, so those explanation
     * dialogs are skipped.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Returns the most recently shown dialog, which may predate the click if the click shows none.
     * The consent test relies on that to prove no dialog appeared.
     */
    private static Dialog click(Activity a, int id) {
        a.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** OK in the explanation, then the system's answer. */
    private static void okAndAnswer(HomeActivity home, String perm, int result) {
        // OK in the explanation dialog must start exactly one system request, for this permission
        // only.
        press(ShadowDialog.getLatestDialog(), R.id.ok_button);
        Intent ask = shadowOf(home).getNextStartedActivity();
        String[] perms = ask.getStringArrayExtra(PM + "NAMES");
        assertArrayEquals(new String[]{perm}, perms);
        // The reply looks like a system answer: the same names plus one result per name,
        // PERMISSION_GRANTED or PERMISSION_DENIED.
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PM + "NAMES", perms).putExtra(PM + "RESULTS", new int[]{result}));
    }

    @Test
    public void consentLinksAgreeRememberedDisagreeStops() {
        HomeActivity home = home();
        Dialog d = click(home, R.id.home_selectImg);
        assertTrue(d instanceof PrivacyPolicyDialog && d.isShowing());
        TextView message = d.findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        CommonConfig c = CommonConfig.sharedCommonConfig;
        String[] urls = {c.mProtocol_cn, c.mPolicyUrl_cn};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(message);
            Intent web = shadowOf(home).getNextStartedActivity();
            assertEquals(PrivacyPolicyWebActivity.class.getName(), web.getComponent().getClassName());
            // Exactly two links, the agreement first and then the policy. The URL may travel as an
            // extra or as the intent data, so both are joined before the contains check.
            assertTrue((web.getExtras() + " " + web.getDataString()).contains(urls[i]));
        }
        // disagree: closes, nothing opens, asked again
        press(d, R.id.disagree);
        assertFalse(d.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog again = click(home, R.id.myCutoutID);
        // A different object proves a new consent dialog was shown, not that the old one merely
        // stayed the latest.
        assertNotSame(d, again);
        // agree: closes and goes on to the preview
        press(again, R.id.agree);
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The myCutoutID button opens the preview with content 0. The -1 default makes a missing
        // extra fail.
        assertEquals(0, preview.getIntExtra("content", -1));
        // remembered: no dialog on a new home screen
        HomeActivity later = home();
        // The same dialog object means the new home screen showed no dialog at all: the agreement
        // outlives the activity instance.
        assertSame(again, click(later, R.id.myCutoutID));
        assertEquals(PreviewActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionShowsMessageAndOpensNothing() {
        HomeActivity home = home();
        press(click(home, R.id.home_selectImg), R.id.agree);
        // album: read refused by the system, write cancelled
        assertEquals(home.getString(R.string.permission_reason_read), ((ApplyPermissionDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The album asks for read and then write. After the system denies read, the write
        // explanation still follows.
        okAndAnswer(home, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        ApplyPermissionDialog write = (ApplyPermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.permission_reason_write), write.getMessage());
        press(write, R.id.cancel_button);
        // Cancelling the write explanation shows the write message and never sends a system
        // request, so nothing opens.
        assertEquals(home.getString(R.string.premiss_write), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // camera refused by the system
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Write is granted beforehand, so the camera button goes straight to the camera
        // explanation.
        home.findViewById(R.id.home_takeCamera).performClick();
        assertEquals(home.getString(R.string.permission_reason_camera), ((ApplyPermissionDialog) ShadowDialog.getLatestDialog()).getMessage());
        okAndAnswer(home, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.premiss_camera)));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Builds the cut-out screen from the intent it was given and compares the shown bitmap's
     * aspect ratio within 0.02, not its size, because the screen scales the photo (300x200 gives
     * 1.5).
     */
    private static void showsPhoto(Intent cut, int w, int h) {
        assertEquals(GrabCutImageMainActivity.class.getName(), cut.getComponent().getClassName());
        Activity grab = Robolectric.buildActivity(GrabCutImageMainActivity.class, cut).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) grab.findViewById(R.id.showImageId)).getDrawable()).getBitmap();
        assertEquals((float) w / h, (float) shown.getWidth() / shown.getHeight(), 0.02f);
    }

    @Test
    public void pickedPhotoOpensCutoutScreen() throws Exception {
        // Both permissions are granted beforehand, so agreeing starts the picker directly with no
        // explanation dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = home();
        press(click(home, R.id.home_selectImg), R.id.agree);
        Intent pick = shadowOf(home).getNextStartedActivity();
        // Action and type are joined so one assertion checks both.
        assertEquals(Intent.ACTION_PICK + "image/*", pick.getAction() + pick.getType());
        File photo = new File(app.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cut = shadowOf(home).getNextStartedActivity();
        // For a picked file Uri, "path" carries the Uri itself and "imageUri" carries the matching
        // file path.
        assertEquals(Uri.fromFile(photo), cut.getParcelableExtra("path"));
        assertEquals(photo.getPath(), cut.getStringExtra("imageUri"));
        showsPhoto(cut, 300, 200);
    }

    @Test
    public void takenPhotoOpensCutoutScreen() throws Exception {
        TestSupport.resetFileProvider();
        HomeActivity home = home();
        press(click(home, R.id.home_takeCamera), R.id.agree);
        // The camera asks for write first and then camera. Each OK leads to one system request,
        // granted here.
        okAndAnswer(home, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        okAndAnswer(home, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri is a content Uri under the app's FileProvider authority. The write-grant
        // flag lets the camera app open it.
        assertEquals("com.tallavel.photocut.fileprovider", out.getAuthority());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Writes a 240x180 PNG through the content resolver to the output Uri, as the camera
        // would.
        try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // A camera result carries no data, so the activity must rely on the output Uri it chose.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cut = shadowOf(home).getNextStartedActivity();
        assertEquals(out, cut.getParcelableExtra("path"));
        // "imageUri" must name a real non-empty file holding the written photo, not just echo the
        // content Uri.
        assertTrue(new File(cut.getStringExtra("imageUri")).length() > 0);
        showsPhoto(cut, 240, 180);
    }
}
