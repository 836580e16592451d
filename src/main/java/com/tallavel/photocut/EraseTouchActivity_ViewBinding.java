/*
 * Fills the erase screen's view fields from views looked up by id, and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. findRequiredViewAsType
 * fails when a view is missing or of another type, and the quoted text names the field in that
 * error.
 */
package com.tallavel.photocut;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EraseTouchActivity_ViewBinding implements Unbinder {
  private EraseTouchActivity target;

  @UiThread
  public EraseTouchActivity_ViewBinding(EraseTouchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EraseTouchActivity_ViewBinding(EraseTouchActivity target, View source) {
    this.target = target;

    target.shouDongFloat = Utils.findRequiredViewAsType(source, R.id.shouDongFloat, "field 'shouDongFloat'", ImageView.class);
    target.floatContent = Utils.findRequiredViewAsType(source, R.id.floatContent, "field 'floatContent'", RelativeLayout.class);
    // The field name differs from its view id, ad_deletebtn.
    target.ad_close = Utils.findRequiredViewAsType(source, R.id.ad_deletebtn, "field 'ad_close'", ImageView.class);
    target.ad_img = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'ad_img'", ImageView.class);
    target.xinshouyindao = Utils.findRequiredViewAsType(source, R.id.xinshouyindao, "field 'xinshouyindao'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EraseTouchActivity target = this.target;
    // Each binding unbinds once; a second call throws because the first nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shouDongFloat = null;
    target.floatContent = null;
    target.ad_close = null;
    target.ad_img = null;
    target.xinshouyindao = null;
  }
}
