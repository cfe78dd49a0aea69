/*
 * Turns activity signals into idle/active notifications: notifyInactive restarts a 3-second
 * countdown whose finish marks the state idle and tells the listener true, while notifyActive
 * cancels any pending countdown and reports false only when idle had already been reported.
 */
package zalvovo.xmpp.application;

import android.os.CountDownTimer;
import android.util.Log;

public class IdleCountdownTimer extends CountDownTimer {
    private static final String TAG = IdleCountdownTimer.class.getSimpleName();

    // idle time in milliseconds
    private static final long IDLE_TIME = 3000L;

    private IdleListener listener;

    private boolean isIdle = false;

    public IdleCountdownTimer(final IdleListener listener) {
        // Tick interval equals the total time, so onTick has nothing to do and only onFinish acts.
        super(IDLE_TIME, IDLE_TIME);
        this.listener = listener;
    }

    public void notifyActive() {

        // Only the idle-to-active change is reported, so repeated activity calls stay silent.
        if(isIdle) {
            Log.d(TAG, "is no longer idle");
            isIdle = false;
            listener.notifyIdle(isIdle);
        }

        //reset timer
        this.cancel();
    }

    public void notifyInactive() {
        this.cancel();
        this.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "has become idle");
        isIdle = true;

        listener.notifyIdle(isIdle);
    }

    public interface IdleListener {
        void notifyIdle(boolean state);
    }
}
