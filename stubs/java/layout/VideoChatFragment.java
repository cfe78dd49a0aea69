// Stand-in for layout.VideoChatFragment, the IceLink SDK example's video fragment; SDK not served by
// any registry here. Its view is an empty FrameLayout built in code (no media is shown). The
// hosting activity, when it implements OnVideoReadyListener, hears onVideoReady once the view is
// created and onScreenTouch on each touch.
package layout;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VideoChatFragment extends Fragment {

    public interface OnVideoReadyListener {
        void onVideoReady();

        void onScreenTouch();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity() instanceof OnVideoReadyListener) {
                ((OnVideoReadyListener) getActivity()).onScreenTouch();
            }
            return true;
        });
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof OnVideoReadyListener) {
            ((OnVideoReadyListener) getActivity()).onVideoReady();
        }
    }

    /**
     * No audio is played, so there is nothing to mute.
     */
    public void muteAudio(boolean mute) {
    }
}
