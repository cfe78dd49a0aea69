package com.ixmelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.AccountSettingsFragment;
import com.ixmelor.fragments.ChatFragment;
import com.ixmelor.fragments.InviteFriendsFragment;
import com.ixmelor.fragments.SelectBeetWallpaper;
import com.ixmelor.utils.Prefs;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's local choices: wallpaper, backup frequency, inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The device's address book: one contact with an e-mail address, one with a malformed one. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Kim", "kim@example.com", null});
            cursor.addRow(new Object[]{"Lou", "lou at home", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static StartActivity settings() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, new AccountSettingsFragment()).commitNow();
        return activity;
    }

    static View click(StartActivity activity, int id) {
        Hosts.shown(activity).getView().findViewById(id).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView();
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    @Test
    public void chosenWallpaperIsSavedAndDefaultClearsIt() throws Exception {
        StartActivity activity = settings();
        click(activity, R.id.select_wallpaper).findViewById(R.id.btnWallpapers).performClick();
        Hosts.waitFor("the wallpapers", 5, () -> Hosts.shown(activity) instanceof SelectBeetWallpaper);
        RecyclerView grid = Hosts.shown(activity).getView().findViewById(R.id.listWallpapers);
        layOut(grid);
        View second = grid.getChildAt(1);
        String name = ((TextView) second.findViewById(R.id.name)).getText().toString();
        second.findViewById(R.id.layout).performClick();
        assertEquals(name, Prefs.getPrefs(activity).getWallpaperPath());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(name));
        layOut(grid);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.selected).getVisibility());

        activity.onBackPressed();
        Hosts.waitFor("settings again", 5, () -> Hosts.shown(activity) instanceof AccountSettingsFragment);
        click(activity, R.id.select_wallpaper).findViewById(R.id.btnDefaultWallpaper).performClick();
        assertNull(Prefs.getPrefs(activity).getWallpaperPath());

        // an image picked in the gallery becomes the chat's wallpaper
        click(activity, R.id.select_wallpaper).findViewById(R.id.btnGallery).performClick();
        Intent gallery = GroupMediaTest.started(activity, Intent.ACTION_PICK);
        File picked = new File(activity.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.RED);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Hosts.waitFor("the wallpaper saved", 10, () -> Prefs.getPrefs(activity).getWallpaperPath() != null);
        ChatFragment chat = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("ContactName", "Ben");
        args.putString("JabberIdToString", "ben");
        args.putString("JabberIdFromString", "ann");
        chat.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, chat).commitNow();
        Bitmap wallpaper = ((BitmapDrawable) ((ImageView) chat.getView().findViewById(R.id.chatWallpaper)).getDrawable()).getBitmap();
        assertEquals(64, wallpaper.getWidth());
        assertEquals(48, wallpaper.getHeight());
        int pixel = wallpaper.getPixel(32, 24); // red, as far as the JPEG copy keeps it
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void backupFrequencyChoiceIsSaved() {
        StartActivity activity = settings();
        View popup = click(activity, R.id.chatBackUp);
        ((RadioButton) popup.findViewById(R.id.backupWeekly)).setChecked(true);
        assertEquals(4, Prefs.getPrefs(activity).getBackUpFrequency());
        ((RadioButton) popup.findViewById(R.id.backup1hr)).setChecked(true);
        assertEquals(1, Prefs.getPrefs(activity).getBackUpFrequency());
        popup.findViewById(R.id.doneBtn).performClick();
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void friendWithAnEmailIsListedAndInvitedByMail() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        StartActivity activity = settings();
        click(activity, R.id.invite_friend);
        Hosts.waitFor("the invite screen", 5, () -> Hosts.shown(activity) instanceof InviteFriendsFragment);
        View screen = Hosts.shown(activity).getView();
        RecyclerView list = screen.findViewById(R.id.list_friends);
        layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("kim@example.com", ((TextView) list.getChildAt(0).findViewById(R.id.email)).getText().toString());

        list.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.please_fill_your_msg), ShadowToast.getTextOfLatestToast());
        Hosts.type(screen, R.id.edt_message, "Join me");
        list.getChildAt(0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"kim@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Join me"));
    }
}
