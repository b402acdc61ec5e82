/*
 * Finds the fragment's list and loading indicator in the inflated view, throwing if either id is
 * missing or has the wrong type. unbind clears both fields and works only once.
 */
package com.alroto.android.nhistory2.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dexafree.materialList.view.MaterialListView;
import com.alroto.android.nhistory2.R;
import com.wang.avi.AVLoadingIndicatorView;

public class NotificationListFragment_ViewBinding implements Unbinder {
  private NotificationListFragment target;

  public NotificationListFragment_ViewBinding(NotificationListFragment target, View source) {
    this.target = target;

    target.mlv = Utils.findRequiredViewAsType(source, R.id.mlv, "field 'mlv'", MaterialListView.class);
    target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    NotificationListFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlv = null;
    target.avi = null;
  }
}
