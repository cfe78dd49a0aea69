/*
 * Bottom popup for picking how often backups run. The radio group's listener writes a numeric
 * frequency code through Prefs as soon as the checked button changes, so there is no separate save
 * step. The done button and a tap on the container only close the window. Styling and placement
 * follow the same pattern as the attachments popup.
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
import android.widget.RadioGroup;

import com.ixmelor.R;
import com.ixmelor.utils.Prefs;

public class BackUpPopUp extends PopupWindow {
    /**
     * Kept for the Prefs calls made from the radio listener.
     */
    private Context context;
    public BackUpPopUp(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_background)));
        setOutsideTouchable(true);
        setFocusable(true);
        View view = getInflatedView(context);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setAttachedInDecor(true);
        }


        handleEvents(view);

    }

    private View getInflatedView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.dialog_backup, null);
    }

    private void handleEvents(View view){
        view.findViewById(R.id.popupContainer).setOnClickListener(v -> close());
        view.findViewById(R.id.doneBtn).setOnClickListener(v -> close());
        ((RadioGroup) view.findViewById(R.id.backupRadioGroup)).setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.backup1hr:
                    Prefs.getPrefs(context).setBackUpFrequency(1);
                    break;
                case R.id.backup8hr:
                    Prefs.getPrefs(context).setBackUpFrequency(2);
                    break;
                case R.id.backupDaily:
                    Prefs.getPrefs(context).setBackUpFrequency(3);
                    break;
                case R.id.backupMonthly:
                    Prefs.getPrefs(context).setBackUpFrequency(5);
                    break;
                case R.id.backupWeekly:
                    Prefs.getPrefs(context).setBackUpFrequency(4);
                    break;
                default:
                    Prefs.getPrefs(context).setBackUpFrequency(2);
                    break;
            }
        });

    }

    /**
     * extra is the y offset from the bottom edge of the root view.
     */
    public void show(View parent, int extra) {
        super.showAtLocation(parent.getRootView(), Gravity.BOTTOM, 0, extra);
    }


    private void close(){
        if(isShowing()){
            super.dismiss();
        }
    }
}
