/*
 * Shows a full-width popup at the bottom of the window that offers two choices, gallery and
 * camera, by reusing the wallpaper-selection layout. The constructor inflates the layout, sets the
 * popup's window properties, renames the wallpapers button to camera, and wires the click
 * listeners. The caller then calls show. A tap on either button calls the matching callback method
 * and then dismisses the popup. A tap on the container dismisses it with no callback.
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

import com.ixmelor.R;

public class ProfileImagePopUp extends PopupWindow {
    /**
     * Every button listener calls this callback without a null check, so it must be non-null by
     * the time a button is tapped.
     */
    private ProfileImagePopUpCallback callback;

    public ProfileImagePopUp(Context context, ProfileImagePopUpCallback callback) {
        super(context);
        this.callback = callback;
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_background)));
        // Outside-touchable plus focusable lets a tap outside the popup or the back key dismiss
        // it.
        setOutsideTouchable(true);
        setFocusable(true);
        View view = getInflatedView(context);
        setContentView(view);
        // Width fills the parent and height wraps the content, so the size comes from these calls
        // and not from the layout's root parameters.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // setAttachedInDecor exists only from API 22 on, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            setAttachedInDecor(true);

        // Reuses the wallpaper dialog layout: the "wallpapers" button becomes the camera button
        OvalButton ovalButton = (OvalButton) view.findViewById(R.id.btnWallpapers);
        ovalButton.setTxtLabel(context.getString(R.string.camera));

        handleEvents(view);
    }

    private View getInflatedView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the XML root's layout parameters are dropped, which is
        // why the constructor sets width and height itself.
        return inflater.inflate(R.layout.dialog_select_wallpaper, null);
    }

    private void handleEvents(View view) {
        // A tap on the container closes the popup without notifying the callback.
        view.findViewById(R.id.popupContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        // The callback runs before close, so the popup is still showing while the callback handles
        // the tap.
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
                callback.onCamera();
                close();
            }
        });

        // Hiding the default-wallpaper button leaves only gallery and camera.
        view.findViewById(R.id.btnDefaultWallpaper).setVisibility(View.GONE);

    }

    public void show(View anchor, int y) {
        // The anchor only supplies its root view. With Gravity.BOTTOM and x 0, a y of 100 places
        // the popup's bottom edge 100 px above the window's bottom.
        super.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, y);
    }

    private void close() {
        // Dismissing only while showing makes a repeated close harmless.
        if (isShowing()) {
            super.dismiss();
        }
    }

    //region Interface
    public interface ProfileImagePopUpCallback {
        void onGallery();

        void onCamera();
    }
    //endregion
}
