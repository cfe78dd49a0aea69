/*
 * Shows a document received in a group chat, with the sender's name and avatar, body text, time,
 * download progress and a retry button. handleMedia sets the progress and retry visibility from
 * the MediaStatus and takes the file name and icon from the media path. It also shows the size and
 * installs a tap handler that opens the file only once it is downloaded. onContactIdentified fills
 * in the sender fields, and setRetryListener gives the retry button its action; handleMedia only
 * toggles that button.
 */
package com.ixmelor.adapters.groupchat;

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
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.helper.FileHelper;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDownloadListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatMediaHandler;
import zalvovo.xmpp.models.MediaItem;

public class DocTypeOthersViewHolder extends BaseGroupChatViewHolder
        implements ContactHolder, GroupChatMediaHandler,
        GroupChatDownloadListener {
    private TextView tvMessageThem;
    private TextView messageTimeTextViewThem;
    private LinearLayout parentLinearLayoutThem;
    private ImageView imgDocumentIconOther;
    private ProgressBar progressBarOther;
    private TextView txtFilenameOther;
    private TextView txtFilesizeOther;
    private TextView tvName;
    private ImageView ivChatImage;
    private ImageView retryDownloadBtn;

    /**
     * Views are found once here. ivChatImage is the sender's avatar, not the document icon, which
     * lives in imgDocumentIconOther.
     */
    public DocTypeOthersViewHolder(View itemView) {
        super(itemView);
        tvMessageThem = (TextView) itemView.findViewById(R.id.tvMessageThem);
        messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.messageTimeTextViewThem);
        parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
        imgDocumentIconOther  = (ImageView) itemView.findViewById(R.id.imgDocumentIconOther);
        progressBarOther = (ProgressBar) itemView.findViewById(R.id.progressOther);
        txtFilenameOther = (TextView) itemView.findViewById(R.id.txtFilenameOther);
        txtFilesizeOther = (TextView) itemView.findViewById(R.id.txtFilesizeOther);
        tvName = (TextView) itemView.findViewById(R.id.tv_nameThem);
        ivChatImage = (ImageView) itemView.findViewById(R.id.iv_chat_imageThem);
        retryDownloadBtn = (ImageView) itemView.findViewById(R.id.retryBtn);
    }

    @Override
    public void onContactIdentified(ScrambleContact contact) {
        tvName.setText(contact.getName());
        // The avatar request comes from the inherited helper and is loaded into the sender image,
        // replacing what a recycled holder showed before.
        getGlideRequestFromUrl(contact.getAvatarUrl()).into(ivChatImage);
    }

    @Override
    public void setTime(String time) {
        messageTimeTextViewThem.setText(time);
    }

    @Override
    public void setMessage(String message) {
        tvMessageThem.setText(message);
    }

    @Override
    public void handleMedia(final MediaItem item) {
        // Three cases: RETRY hides progress and shows retry, DOWNLOADING shows progress, and every
        // other status, DOWNLOADED included, hides both.
        retryDownloadBtn.setVisibility(View.GONE);
        if (item.getStatus() == MediaStatus.RETRY) {
            progressBarOther.setVisibility(View.GONE);
            retryDownloadBtn.setVisibility(View.VISIBLE);
        } else if(item.getStatus() == MediaStatus.DOWNLOADING) {
            progressBarOther.setVisibility(View.VISIBLE);
        } else {
            progressBarOther.setVisibility(View.GONE);
        }

        // With an empty media path, the name is cleared and the icon is the default one.
        if(!TextUtils.isEmpty(item.getMediaPath())) {
            // Only the last path segment is kept. For example, "files/in/notes.docx" becomes
            // "notes.docx", and that name chooses the type icon.
            String filename = FilenameUtils.getName(item.getMediaPath());
            imgDocumentIconOther.setImageResource(FileHelper.getFileIcon(filename));
            txtFilenameOther.setText(filename);
        } else {
            imgDocumentIconOther.setImageResource(R.drawable.ic_document);
            txtFilenameOther.setText("");
        }
        // The size text is shown as the item gives it.
        txtFilesizeOther.setText(item.getFileSize());

        // The status is read when the bubble is tapped, not when it is bound, because the lambda
        // calls item.getStatus() at that moment.
        parentLinearLayoutThem.setOnClickListener(view -> {
            // Both conditions must hold. DOWNLOADED with an empty local path, or a local path with
            // any other status, falls through to the please-wait toast.
            if (item.getStatus() == MediaStatus.DOWNLOADED &&
                    !TextUtils.isEmpty(item.getMediaLocalPath())) {
                try {
                    FileHelper.openFile(parentLinearLayoutThem.getContext(), new File(item.getMediaLocalPath()));
                } catch (Exception e) {
                    // A failure to open, for example when no app handles the type, shows a toast
                    // instead of crashing.
                    Toast.makeText(view.getContext(), R.string.no_app_found, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(view.getContext(), R.string.downloading_please_wait, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void setRetryListener(View.OnClickListener listener) {
        // The listener stays on the button across binds until replaced.
        retryDownloadBtn.setOnClickListener(listener);
    }
}
