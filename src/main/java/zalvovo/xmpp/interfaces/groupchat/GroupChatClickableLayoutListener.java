/*
 * Lets a view take the click listener for its clickable layout.
 */
package zalvovo.xmpp.interfaces.groupchat;

import android.view.View;

public interface GroupChatClickableLayoutListener {

    void setClickableLayoutListener(View.OnClickListener clickableLayoutListener);

}
