/*
 * Shows a document that the user sent to a group chat, with body text, time, delivery icon, upload
 * progress and a retry button. handleMedia drives the media part. It sets the progress and retry
 * visibility from the MediaStatus, takes a file name and icon from the media path, shows the size,
 * and makes the bubble open the local copy. setRetryListener gives the retry button its action
 * separately; handleMedia only shows or hides that button.
 */
package com.ixmelor.adapters.groupchat;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.R;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.helper.FileHelper;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDeliveryHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatUploadListener;
import zalvovo.xmpp.models.MediaItem;
import zalvovo.xmpp.utils.DeliveryStatus;

public class DocTypeMineViewHolder extends BaseGroupChatViewHolder
        implements GroupChatDeliveryHandler, GroupChatUploadListener {
    private TextView tvMessageYou;
    private TextView messageTimeTextViewYou;
    private ImageView messageStatusImageViewYou;
    private ImageView imgDocumentIconYou;
    private ProgressBar progressBarYou;
    private TextView txtFilenameYou;
    private TextView txtFilesizeYou;
    private ImageView retryUploadBtn;
    private LinearLayout parentLinearLayoutYou;

    /**
     * Views are found once here. Progress and retry visibility are not set until handleMedia runs.
     */
    public DocTypeMineViewHolder(View itemView) {
        super(itemView);
        tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
        messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
        messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
        imgDocumentIconYou  = (ImageView) itemView.findViewById(R.id.imgDocumentIconYou);
        progressBarYou = (ProgressBar) itemView.findViewById(R.id.progressYou);
        txtFilenameYou = (TextView) itemView.findViewById(R.id.txtFilenameYou);
        txtFilesizeYou = (TextView) itemView.findViewById(R.id.txtFilesizeYou);
        retryUploadBtn = (ImageView) itemView.findViewById(R.id.retryBtn);
        parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
    }

    @Override
    public void setMessage(String message) {
        tvMessageYou.setText(message);
    }

    @Override
    public void setTime(String time) {
        messageTimeTextViewYou.setText(time);
    }

    @Override
    public void setDelivery(DeliveryStatus status) {
        // The icon resource comes from the status value itself, so this holder keeps no mapping of
        // its own from states to drawables.
        messageStatusImageViewYou.setImageResource(status.getIcon());
    }

    @Override
    public void handleMedia(final MediaItem item) {
        // The tint is applied on every bind. SRC_IN keeps the spinner's shape and paints it white.
        progressBarYou.getIndeterminateDrawable()
            .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Retry is hidden first, so only RETRY shows it. The branches then cover three cases:
        // RETRY hides progress and shows retry, UPLOADING shows progress, and any other status
        // hides both.
        retryUploadBtn.setVisibility(View.GONE);
        if (item.getStatus() == MediaStatus.RETRY) {
            progressBarYou.setVisibility(View.GONE);
            retryUploadBtn.setVisibility(View.VISIBLE);
        } else if(item.getStatus() == MediaStatus.UPLOADING) {
            progressBarYou.setVisibility(View.VISIBLE);
        } else {
            progressBarYou.setVisibility(View.GONE);
        }

        // With an empty media path, the name is cleared and the icon is the default one.
        if(!TextUtils.isEmpty(item.getMediaPath())) {
            // FilenameUtils.getName keeps only what follows the last slash or backslash. For
            // example, "media/docs/report.pdf" gives "report.pdf", and the icon is chosen from
            // that name's type.
            String filename = FilenameUtils.getName(item.getMediaPath());
            imgDocumentIconYou.setImageResource(FileHelper.getFileIcon(filename));
            txtFilenameYou.setText(filename);
        } else {
            imgDocumentIconYou.setImageResource(R.drawable.ic_document);
            txtFilenameYou.setText("");
        }
        // The size text is shown as the item gives it; no formatting happens here.
        txtFilesizeYou.setText(item.getFileSize());

        // A tap opens the local path, not the media path used for the name above. With an empty
        // local path, the tap does nothing.
        parentLinearLayoutYou.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(item.getMediaLocalPath())) {
                try {
                    FileHelper.openFile(parentLinearLayoutYou.getContext(), new File(item.getMediaLocalPath()));
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), R.string.no_app_found, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void setRetryListener(View.OnClickListener listener) {
        // The listener stays on the button across binds until it is replaced.
        retryUploadBtn.setOnClickListener(listener);
    }
}
