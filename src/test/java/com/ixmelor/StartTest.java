package com.ixmelor;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchWithNoStoredUserLandsOnLogin() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.start_container);
        assertTrue(String.valueOf(shown), shown instanceof LoginFragment);
    }
}
