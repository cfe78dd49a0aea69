/*
 * Media handler that also takes a listener for retrying a download.
 */
package zalvovo.xmpp.interfaces.groupchat;

import android.view.View;

public interface GroupChatDownloadListener extends GroupChatMediaHandler {

    void setRetryListener(View.OnClickListener retryListener);

}
