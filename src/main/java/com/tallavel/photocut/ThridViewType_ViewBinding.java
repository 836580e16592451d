/*
 * Connects ThridViewType's left, center and rigth fields to the left_tx, center_tx and right_tx
 * text views in a row view, and unbind clears all three fields.
 */
package com.tallavel.photocut;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ThridViewType_ViewBinding implements Unbinder {
  private ThridViewType target;

  public ThridViewType_ViewBinding(ThridViewType target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or is not a TextView, so the row layout
    // must contain all three views.
    target.left = Utils.findRequiredViewAsType(source, R.id.left_tx, "field 'left'", TextView.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.center_tx, "field 'center'", TextView.class);
    target.rigth = Utils.findRequiredViewAsType(source, R.id.right_tx, "field 'rigth'", TextView.class);
  }

  @Override
  public void unbind() {
    ThridViewType target = this.target;
    // Unbinding works only once; a second call finds target null and throws IllegalStateException
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left = null;
    target.center = null;
    target.rigth = null;
  }
}
