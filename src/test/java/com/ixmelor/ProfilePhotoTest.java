/*
 * Runs the photo step of sign-up in a signed-in StartActivity. A first tap with no picture only
 * asks for one. A gallery result is then fed in directly, and the screen writes a downscaled copy
 * into the image cache folder. A second tap uploads it and moves on to home. The avatar URL
 * returned by the user_get_profile call must then equal the one held by the signed-in user.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.AddProfileImageFragment;
import com.ixmelor.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import zalvovo.xmpp.helper.CacheHelper;

/** The photo step of sign-up: the picked picture is uploaded and becomes the account's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    @Test
    public void pickedPhotoIsUploadedAndBecomesTheAvatar() throws Exception {
        String[] me = Hosts.verifiedAccount("Pat");
        StartActivity activity = Hosts.signedIn(me, "Pat");
        AddProfileImageFragment photo = new AddProfileImageFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, photo).commitNow();

        photo.getView().findViewById(R.id.btn_upload_profile_image).performClick();
        // Without a chosen picture, the upload button only shows this toast.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.select_profile_pic)));

        // The gallery answers with a picture; the screen keeps a downscaled copy of it.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a real 64 by 48 PNG so the screen has something it can decode and scale.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls onActivityResult directly with request code 500 and a file URI, standing in for
        // the gallery's answer.
        photo.onActivityResult(500, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Hosts.waitFor("the downscaled copy", 10, () -> {
            File[] copies = CacheHelper.getImageDir().listFiles();
            // The copy is ready once the image folder holds at least one non-empty file.
            return copies != null && copies.length > 0 && copies[0].length() > 0;
        });

        // The second tap on the same button now uploads the picture, and reaching HomeFragment
        // marks the end of the step.
        photo.getView().findViewById(R.id.btn_upload_profile_image).performClick();
        Hosts.waitFor("home", 15, () -> Hosts.shown(activity) instanceof HomeFragment);
        Map<String, Object> profile = Hosts.api("user_get_profile", "username", me[2]);
        String avatar = (String) profile.get("avatar");
        // The avatar URL must point at the local server; the URL itself is the assertion message.
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1"));
        assertEquals(avatar, AppController.getInstance().getScrambleUser().getAvatarUrl());
    }
}
