package com.ixmelor.models;

import android.graphics.Bitmap;

/**
 * A device contact with an e-mail address, offered on the invite screen.
 */
public class Friend {
    private String name;
    private String email;
    private Bitmap image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
