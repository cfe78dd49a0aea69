package com.ixmelor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.RestoreBackupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start command (README: bash stubs/hosts.sh app), not a test: launches StartActivity as the
 * launcher does, waits for the splash screen to route, saves the window as target/screen.png and prints
 * the visible texts. With -Dapp.email and -Dapp.password it first logs that user in from the login screen,
 * then launches the app again, as a user reopening it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String email = System.getProperty("app.email");
        if (email != null) {
            StartActivity login = launch();
            View form = Hosts.shown(login).getView();
            Hosts.type(form, R.id.edt_email_address, email);
            Hosts.type(form, R.id.edt_password, System.getProperty("app.password", ""));
            form.findViewById(R.id.btn_login).performClick();
            Hosts.waitFor("log-in", 30, () -> Hosts.shown(login) instanceof RestoreBackupFragment);
        }
        StartActivity activity = launch();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + Hosts.shown(activity).getClass().getSimpleName() + " (target/screen.png)");
        printTexts(window);
    }

    private static StartActivity launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Hosts.waitFor("the splash screen to route", 10, () -> Hosts.shown(activity) != null
                && !(Hosts.shown(activity) instanceof com.ixmelor.fragments.SplashFragment)
                && Hosts.shown(activity).getView() != null);
        return activity;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
