/*
 * Round button made of a tinted oval image, an icon and a label, all inflated from a layout. The
 * constructor inflates first, then reads the XML attributes and applies them to the found views.
 * select and deselect swap the oval's tint between a fixed selected colour and the background
 * attribute, and track the state in their own flag.
 */
package com.ixmelor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.R;

public class OvalButton extends LinearLayout {
    private ImageView oval;
    private ImageView icon;
    private TextView txtLabel;
    private String label = "";
    private int background;
    private boolean selected = false;
    private Drawable iconDrawable;
    int selectedColor;

    public OvalButton(Context context, AttributeSet attrs){
        super(context, attrs);
        inflate(context, R.layout.circle_button_view, this);
        extractAttributes(context, attrs);
        oval = findViewById(R.id.imgOval);
        icon = findViewById(R.id.icon);
        txtLabel = findViewById(R.id.txtLabel);

        txtLabel.setText(label);

        // The layout's own icon is kept when no icon attribute was given.
        if(iconDrawable != null){
            icon.setImageDrawable(iconDrawable);
        }
        setOvalBackground();
    }

    public void setTxtLabel(String txt) {
        txtLabel.setText(txt);
    }

    private void extractAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OvalButton);

        // Attribute indices: 0 = label, 1 = background color, 2 = icon
        for (int i=0; i < typedArray.getIndexCount(); i++){
            // getIndex walks only the attributes actually set, so unset ones keep the field
            // initialisers: label stays empty and background stays 0.
            int index = typedArray.getIndex(i);
            switch (index){
                case 0:
                    label = typedArray.getString(index);
                    break;
                case 1:
                    background = typedArray.getColor(index, 0xFF000000);
                    break;
                case 2:
                    iconDrawable = typedArray.getDrawable(index);
                    break;
            }
        }
        typedArray.recycle();
    }

    /**
     * With background 0, which is fully transparent, SRC_ATOP leaves the oval's pixels unchanged.
     */
    private void setOvalBackground(){
        if(oval.getDrawable() != null){
            oval.getDrawable().setColorFilter(background, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setOvalSelected(){
        oval.getDrawable().setColorFilter(getResources().getColor(R.color.oval_button_selected), PorterDuff.Mode.SRC_ATOP);
    }

    public void select(){
        selected = true;
        setOvalSelected();
    }

    public void deselect(){
        selected = false;
        setOvalBackground();
    }

    /**
     * Reports this class's flag, set only by select and deselect, not the state from View's
     * setSelected.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }
}
