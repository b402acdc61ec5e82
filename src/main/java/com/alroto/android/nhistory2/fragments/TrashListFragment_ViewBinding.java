/*
 * Binds TrashListFragment's mlv and avi fields to views found by id in the given root, failing if
 * either is missing or has the wrong type. unbind nulls those fields, and a second unbind throws
 * because the target was already cleared.
 */
package com.alroto.android.nhistory2.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dexafree.materialList.view.MaterialListView;
import com.alroto.android.nhistory2.R;
import com.wang.avi.AVLoadingIndicatorView;

public class TrashListFragment_ViewBinding implements Unbinder {
  private TrashListFragment target;

  public TrashListFragment_ViewBinding(TrashListFragment target, View source) {
    this.target = target;

    target.mlv = Utils.findRequiredViewAsType(source, R.id.mlv, "field 'mlv'", MaterialListView.class);
    target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    TrashListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the IllegalStateException above.
    this.target = null;

    target.mlv = null;
    target.avi = null;
  }
}
