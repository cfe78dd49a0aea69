/*
 * Bottom-anchored, full-width popup offering six attachment sources. The constructor styles the
 * window, inflates the layout and wires its buttons. Each button calls the matching
 * AttachmentsPopUpCallback method and then closes the popup, while a tap on the container only
 * closes it. Being focusable and outside-touchable with a background set, it also dismisses on
 * touches outside its bounds.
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

public class AttachmentsPopUp extends PopupWindow {
    private AttachmentsPopUpCallback callback;
    public AttachmentsPopUp(Context context, AttachmentsPopUpCallback callback) {
        super(context);
        this.callback = callback;
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_background)));
        setOutsideTouchable(true);
        setFocusable(true);
        View view = getInflatedView(context);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // setAttachedInDecor exists only from API 22, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setAttachedInDecor(true);
        }

        handleEvents(view);
    }

    private View getInflatedView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied; the window size
        // comes from the setWidth and setHeight calls instead.
        return inflater.inflate(R.layout.attachment_layout, null);
    }

    private void handleEvents(View view){
        view.findViewById(R.id.popupContainer).setOnClickListener(v -> close());
        view.findViewById(R.id.btnGallery).setOnClickListener(v -> {
            callback.onGallery();
            close();
        });
        view.findViewById(R.id.btnDocument).setOnClickListener(v -> {
            callback.onDocument();
            close();
        });
        view.findViewById(R.id.btnContact).setOnClickListener(v -> {
            callback.onContact();
            close();
        });
        view.findViewById(R.id.btnLocation).setOnClickListener(v -> {
            callback.onLocation();
            close();
        });
        view.findViewById(R.id.btnAudio).setOnClickListener(v -> {
            callback.onAudio();
            close();
        });
        view.findViewById(R.id.btnCamera).setOnClickListener(v -> {
            callback.onCamera();
            close();
        });
    }

    /**
     * Shows at the bottom of the parent's root view; extra is the y offset, which with BOTTOM
     * gravity lifts the popup up from the bottom edge.
     */
    public void show(View parent, int extra) {
        super.showAtLocation(parent.getRootView(), Gravity.BOTTOM, 0, extra);
    }


    /**
     * Guarded so a click after the popup is already dismissed does nothing.
     */
    private void close(){
        if(isShowing()){
            super.dismiss();
        }
    }

    public interface AttachmentsPopUpCallback {
        void onGallery();
        void onDocument();
        void onContact();
        void onLocation();
        void onAudio();
        void onCamera();
    }
}
