/*
 * Compact preview card for a link: bind fills a title, a source line and an optional image from a
 * LinksMetadata, and makes both the source text and the whole card open the link in a browser.
 * Views are inflated and bound through ButterKnife in init, which each constructor calls before
 * bind can be used. The image goes through an AspectRatioImageView whose proportions
 * setAspectRatio controls, and show and hide toggle only the inner container.
 */
package com.ixmelor.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmelor.BeetGlide;
import com.ixmelor.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zalvovo.xmpp.database.entities.LinksMetadata;
import zalvovo.xmpp.utils.StringHelper;

public class LinkView extends FrameLayout {
    @BindView(R.id.linkContainer)
    ViewGroup linkContainer;
    @BindView(R.id.imgPreview)
    AspectRatioImageView imgPreview;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtSource)
    TextView txtSource;

    public LinkView(Context context) {
        super(context);
        init();
    }

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.link_view_item, this);
        ButterKnife.bind(this);
    }

    /**
     * Fields are reset to empty text when data is missing, so a reused view keeps nothing from an
     * earlier bind.
     */
    public void bind(final LinksMetadata metaData, boolean isMyMessage) {
        if (!TextUtils.isEmpty(metaData.getTitle())) {
            txtTitle.setText(metaData.getTitle());
        } else {
            txtTitle.setText("");
        }
        if (!TextUtils.isEmpty(metaData.getLink())) {
            // Shows only what StringHelper.getBaseUrl derives from the link, while the click
            // handlers open StringHelper.getUrlFromString of the full link.
            txtSource.setText(StringHelper.getBaseUrl(metaData.getLink()));
        } else {
            txtSource.setText("");
        }

        txtSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(metaData.getLink())) {
                    return;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringHelper.getUrlFromString(metaData.getLink())));
                // NEW_TASK lets the intent start from a context that may not be an Activity.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(browserIntent);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (metaData != null && !TextUtils.isEmpty(metaData.getLink())) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringHelper.getUrlFromString(metaData.getLink())));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(browserIntent);
                }
            }
        });
        // The image appears only for a non-empty, valid URL and only when isMyMessage is false;
        // with isMyMessage true the load still starts but the view stays GONE.
        if (!TextUtils.isEmpty(metaData.getImage()) && StringHelper.isValidUrl(metaData.getImage())) {
            try {
                BeetGlide.with(imgPreview.getContext())
                        .load(metaData.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgPreview);
            } catch (Exception c) {
            }
            imgPreview.setVisibility(isMyMessage ? View.GONE : View.VISIBLE);
        } else {
            imgPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Forces CUSTOM_MEASUREMENT, so height = width / ratio (320 wide at 1.6 gives 200); the ratio
     * takes effect only if sizing is already enabled on imgPreview.
     */
    public void setAspectRatio(double aspectRatio) {
        imgPreview.setDominantMeasurement(AspectRatioImageView.CUSTOM_MEASUREMENT);
        imgPreview.setAspectRatio((float) aspectRatio);
    }

    public void show() {
        linkContainer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        linkContainer.setVisibility(View.GONE);
    }

    public View getLinkContainer() {
        return linkContainer;
    }

    /**
     * Replaces only the reference used by show and hide; the view hierarchy is unchanged.
     */
    public void setLinkContainer(ViewGroup linkContainer) {
        this.linkContainer = linkContainer;
    }
}
