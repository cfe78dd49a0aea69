/*
 * Binds the three button fields of a WallpaperPopUp to views found by id in a source view. unbind
 * later clears those fields.
 */
package com.ixmelor.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.R;

public class WallpaperPopUp_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private WallpaperPopUp target;

  @UiThread
  public WallpaperPopUp_ViewBinding(WallpaperPopUp target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source. The string names the field in that
    // error.
    target.btnGallery = Utils.findRequiredView(source, R.id.btnGallery, "field 'btnGallery'");
    target.btnWallpapers = Utils.findRequiredView(source, R.id.btnWallpapers, "field 'btnWallpapers'");
    target.btnDefaultWallpaper = Utils.findRequiredView(source, R.id.btnDefaultWallpaper, "field 'btnDefaultWallpaper'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WallpaperPopUp target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the fields makes any later unbind fail.
    this.target = null;

    target.btnGallery = null;
    target.btnWallpapers = null;
    target.btnDefaultWallpaper = null;
  }
}
