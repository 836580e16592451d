/*
 * Binds HomeActivity's side-menu list and guide views by looking up their IDs in a source view,
 * normally the window's decor view, and clears those fields again on unbind.
 */
package com.tallavel.photocut;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tallavel.photocut.view.WaterWave;
import com.tallavel.photocut.view.YindaoViewpager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the whole window as the source, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or of another
    // type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.left_menu_list, "field 'mListView'", ListView.class);
    target.yindao_rl = Utils.findRequiredViewAsType(source, R.id.yindao_rl, "field 'yindao_rl'", RelativeLayout.class);
    target.yindao_viewpager = Utils.findRequiredViewAsType(source, R.id.yindao_viewpager, "field 'yindao_viewpager'", YindaoViewpager.class);
    target.yindao_waterview = Utils.findRequiredViewAsType(source, R.id.yindao_waterview, "field 'yindao_waterview'", WaterWave.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.yindao_rl = null;
    target.yindao_viewpager = null;
    target.yindao_waterview = null;
  }
}
