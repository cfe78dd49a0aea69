/*
 * Media handler that also takes a listener for retrying an upload.
 */
package zalvovo.xmpp.interfaces.groupchat;

import android.view.View;

public interface GroupChatUploadListener extends GroupChatMediaHandler {

    void setRetryListener(View.OnClickListener retryListener);

}
