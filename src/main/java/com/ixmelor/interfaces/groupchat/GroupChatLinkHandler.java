/*
 * Resolves preview metadata for a link in a group chat, first from a local cache and otherwise by
 * a background fetch, and hands the result, or null when none is found, to the implementer's
 * handleLinkMetadata; getLinkView supplies the view to show it in.
 */
package com.ixmelor.interfaces.groupchat;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.ixmelor.AppController;
import com.ixmelor.api.GetLinksMetadataTask;
import com.ixmelor.views.LinkView;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.entities.LinksMetadata;

public interface GroupChatLinkHandler {

    default void handleLink(String link) {

        try {
            // A cache hit is delivered straight away and the method returns, so no network fetch
            // is started for it.
            LinksMetadata linksMetadata = AppController.getInstance().findMetaDatByLink(link);
            if (linksMetadata != null) {
                handleLinkMetadata(linksMetadata);
                return;
            }
        } catch (Exception ex) {
            handleLinkMetadata(null);
        }

        // Not cached yet: fetch the metadata and store it once loaded
        new GetLinksMetadataTask(link, linksMetadata -> {
            if (linksMetadata != null) {
                handleLinkMetadata(linksMetadata);
                try {
                    // Fetched metadata is shown first and only then stored, so the next call for
                    // the same link takes the cache path.
                    AppController.getInstance().linkInsert(linksMetadata);
                } catch (Exception ex) {
                }
            } else {
                handleLinkMetadata(null);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void handleLinkMetadata(@Nullable LinksMetadata linksMetadata);

    default LinkView getLinkView() {
        LinkView linkView = new LinkView(ScrambleApplication.getInstance().getApplicationContext());
        linkView.setAspectRatio((float) 1.33);
        return linkView;
    }

}
