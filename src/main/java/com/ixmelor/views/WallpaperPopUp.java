/*
 * Shows a full-width popup at the bottom of the window with three wallpaper choices: gallery,
 * wallpapers and default. The constructor inflates the layout, sets the window properties and
 * wires one click listener per button. The caller then calls show. A tap on a button calls the
 * matching callback method, then dismisses the popup. A tap on the container dismisses it without
 * a callback.
 */
package com.ixmelor.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.ixmelor.R;

public class WallpaperPopUp extends PopupWindow {
    /**
     * WallpaperPopUp_ViewBinding fills these fields and unbind clears them. The listeners in
     * handleEvents look the views up by id instead.
     */
    @BindView(R.id.btnGallery)
    View btnGallery;
    @BindView(R.id.btnWallpapers)
    View btnWallpapers;
    @BindView(R.id.btnDefaultWallpaper)
    View btnDefaultWallpaper;
    /**
     * Each button listener calls this without a null check, so it must be non-null before any tap.
     */
    private WallpaperPopUpCallback callback;

    public WallpaperPopUp(Context context, WallpaperPopUpCallback callback) {
        super(context);
        this.callback = callback;
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_background)));
        // Outside touches and focus let a tap outside the popup or the back key dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        View view = getInflatedView(context);
        setContentView(view);
        // Size comes from these calls because the layout is inflated with no parent.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The call is guarded because setAttachedInDecor exists only from API 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            setAttachedInDecor(true);

        handleEvents(view);
    }

    private View getInflatedView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.dialog_select_wallpaper, null);
    }

    private void handleEvents(View view) {
        // A tap on the container closes the popup without any callback.
        view.findViewById(R.id.popupContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        view.findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onGallery();
                close();
            }
        });

        view.findViewById(R.id.btnWallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onWallpapers();
                close();
            }
        });

        // Unlike the profile-image popup, this button stays visible and reports
        // onDefaultWallpaper.
        view.findViewById(R.id.btnDefaultWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDefaultWallpaper();
                close();
            }
        });

    }

    public void show(View anchor, int y) {
        // With Gravity.BOTTOM, y lifts the popup from the bottom of the anchor's root view; for
        // example, y 0 sits it flush on the bottom edge.
        super.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, y);
    }

    private void close() {
        // The isShowing check keeps a repeated close from dismissing twice.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Methods are called from click listeners before the popup dismisses.
     */
    public interface WallpaperPopUpCallback {
        void onGallery();

        void onWallpapers();

        void onDefaultWallpaper();
    }
}
