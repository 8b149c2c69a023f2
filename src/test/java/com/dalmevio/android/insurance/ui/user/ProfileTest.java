/*
 * Checks the user info screen: its fields as loaded from the server, the nickname and gender
 * editors started for a result, and the portrait picked by camera or album, cropped and uploaded.
 * The controller and info fields hold the current user info screen. openUserInfo sets both, and it
 * must run before opened, returnFrom or choosePhoto, which all work from info. Results are passed
 * back by hand: returnFrom waits for an editor to finish, then hands its result code and intent to
 * info the way the system would.
 */
package com.dalmevio.android.insurance.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ServerTestCase;
import com.dalmevio.android.insurance.widget.PhotoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** User info: the profile, its portrait and its editors. */
public class ProfileTest extends ServerTestCase {

    /**
     * The controller is kept so the portrait test can recreate the activity and take the new
     * instance from it.
     */
    private ActivityController<UserInfoActivity> controller;
    private UserInfoActivity info;

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private UserInfoActivity openUserInfo() throws Exception {
        controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity activity = info = controller.get();
        // A non-empty name field is taken as the sign that the profile has loaded.
        waitUntil(() -> !text(activity, R.id.name_tev).isEmpty());
        return activity;
    }

    /** Starts the activity the user info screen started for a result, as the user reaches it. */
    private <T extends Activity> T opened(Class<T> type) {
        // This peeks at the started intent rather than taking it, so returnFrom can still take the
        // same intent off the queue for receiveResult.
        return Robolectric.buildActivity(type, shadowOf(info).peekNextStartedActivityForResult().intent)
                .setup().get();
    }

    /** Hands the finished activity's result back to the user info screen. */
    private void returnFrom(Activity activity) throws Exception {
        waitUntil(activity::isFinishing);
        // The request intent is removed from info's queue here; it is the same intent that opened
        // peeked at.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(),
                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** What the camera or crop app does: writes a picture where the intent asks. */
    private static File picture(Uri uri, int width, int height) throws Exception {
        File file = new File(uri.getPath());
        // Writes a black JPEG of the given size to the intent's file path. The sizes let the test
        // tell the camera picture (80 by 60) from the crop (50 by 50).
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private Intent choosePhoto(int button) {
        info.findViewById(R.id.portrait_view).performClick();
        // The portrait row opens a dialog, and the given button picks camera or album. The intent
        // that choice starts is returned.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void profileLoads() throws Exception {
        // Signs in through the screen with a fixed account instead of calling signedInUser. The
        // values asserted below are those of that account on the test server.
        SignInActivity signIn = Robolectric.setupActivity(SignInActivity.class);
        ((TextView) signIn.findViewById(R.id.usernameEdt)).setText("13800000000");
        ((TextView) signIn.findViewById(R.id.passwordEdt)).setText("123456");
        signIn.findViewById(R.id.login_btn).performClick();
        waitUntil(signIn::isFinishing);
        openUserInfo();
        assertEquals("13800000000", text(info, R.id.name_tev));
        assertEquals("测试用户", text(info, R.id.nickname_tev));
        assertEquals("男", text(info, R.id.gender_tev));
        assertEquals("110101199001011234", text(info, R.id.idcard_tev));
    }

    @Test
    public void nicknameAndGenderEditorsSave() throws Exception {
        String mobile = signedInUser();
        openUserInfo().findViewById(R.id.nickname_view).performClick();
        ModifyNicknameActivity nickname = opened(ModifyNicknameActivity.class);
        assertEquals("车主" + mobile.substring(7), text(nickname, R.id.nickname_edt));
        ((TextView) nickname.findViewById(R.id.nickname_edt)).setText("");
        nickname.findViewById(R.id.ok_btn).performClick();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        ((TextView) nickname.findViewById(R.id.nickname_edt)).setText("老司机");
        nickname.findViewById(R.id.ok_btn).performClick();
        returnFrom(nickname);
        assertEquals("老司机", text(info, R.id.nickname_tev));
        // The new nickname must reach both the screen and the application's stored value.
        assertEquals("老司机", DalmevioApplication.getNickName());

        info.findViewById(R.id.gender_view).performClick();
        ModifyGenderActivity gender = opened(ModifyGenderActivity.class);
        gender.findViewById(R.id.female_view).performClick();
        gender.findViewById(R.id.ok_btn).performClick();
        returnFrom(gender);
        assertEquals("女", text(info, R.id.gender_tev));
        assertEquals("更新完成", ShadowToast.getTextOfLatestToast());

        // The screen is opened again, so the saved nickname and gender are loaded anew rather than
        // kept from the earlier screen.
        openUserInfo();
        assertEquals("老司机", text(info, R.id.nickname_tev));
        assertEquals("女", text(info, R.id.gender_tev));
    }

    @Test
    public void portraitFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
        String mobile = signedInUser();
        // External storage must read as mounted, and Gallery is registered under the media store
        // authority to answer the screen's media store calls.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        openUserInfo();
        Intent camera = choosePhoto(R.id.camera_btn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(photo, 80, 60);
        controller.recreate(); // the camera outlives a rotation of the screen
        info = controller.get();
        // The camera result reaches the new instance by request code with no data, since the
        // camera only writes the file.
        shadowOf(info).callOnActivityResult(PhotoDialog.PHOTO_REQUEST_CAREMA, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must start from the camera's photo and write to its own output Uri, where the
        // 50 by 50 picture is then placed.
        assertEquals(photo, crop.getData());
        File cropped = picture((Uri) crop.getParcelableExtra("output"), 50, 50);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitUntil(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));

        String url = DalmevioApplication.getPortraitUrl();
        try (InputStream in = new URL(url).openStream()) {
            // The bytes served at the new portrait URL must equal the cropped file exactly, so the
            // upload is the crop and not the 80 by 60 camera photo.
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
        // Signing in again must report that same URL as image_url, so the portrait was saved on
        // the server.
        assertEquals(url, field(send("POST", "/api-token-auth/", "username", mobile, "password", "secret1"),
                "image_url"));
        ImageView portrait = (ImageView) info.findViewById(R.id.portrait_imv);
        waitUntil(() -> { // Picasso's thread hands results over 200 ms apart, on Robolectric's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return portrait.getDrawable() instanceof BitmapDrawable;
        });
        // A bitmap 50 pixels wide shows that the cropped picture is the one displayed.
        assertEquals(50, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void albumPhotoGoesToCropAndFailedStepsAreReported() throws Exception {
        signedInUser();
        openUserInfo();
        Intent album = choosePhoto(R.id.album_btn);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // An OK result with no data carries no picture, and this must be reported by toast.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, null);
        assertEquals("无法获取相册图像", ShadowToast.getTextOfLatestToast());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        album = choosePhoto(R.id.album_btn);
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        // The crop returns OK without writing any file, so the failure toast must appear and
        // nothing further may be started.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals("裁减图像失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
