/*
 * Lets a view take a listener for long presses on it.
 */
package zalvovo.xmpp.interfaces.groupchat;

import android.view.View;

public interface GroupChatLongPressHandler {

    void setLongPressListener(View.OnLongClickListener longPressListener);

}
