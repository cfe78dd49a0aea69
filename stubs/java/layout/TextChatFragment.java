// Stand-in for layout.TextChatFragment, the IceLink SDK example's text-chat fragment; SDK not served
// by any registry here. Only its listener interface is used.
package layout;

import android.support.v4.app.Fragment;

public class TextChatFragment extends Fragment {

    public interface OnTextReadyListener {
        void onTextReady();

        void onNewMessage();
    }
}
