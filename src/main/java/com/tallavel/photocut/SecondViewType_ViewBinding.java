/*
 * Connects SecondViewType's blackImage field to the blackButtonImage view in a row view, and
 * unbind clears that reference again.
 */
package com.tallavel.photocut;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SecondViewType_ViewBinding implements Unbinder {
  private SecondViewType target;

  public SecondViewType_ViewBinding(SecondViewType target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing from source or is not an ImageView.
    target.blackImage = Utils.findRequiredViewAsType(source, R.id.blackButtonImage, "field 'blackImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    SecondViewType target = this.target;
    // Unbinding works only once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blackImage = null;
  }
}
