/*
 * Connects AppRecoveryActivity's three click handlers to views found under a source view, and
 * keeps those views so unbind can detach the listeners. A second unbind is refused.
 */
package com.alroto.android.nhistory2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppRecoveryActivity_ViewBinding implements Unbinder {
  private AppRecoveryActivity target;

  private View view7f0900cd;

  private View view7f0900d5;

  private View view7f09029d;

  public AppRecoveryActivity_ViewBinding(AppRecoveryActivity target) {
    // Uses the window's decor view as the search root, so the three ids must already be in the
    // content the activity set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public AppRecoveryActivity_ViewBinding(final AppRecoveryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the string names the handler for that error
    // message.
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onExitClick'");
    view7f0900cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onExitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'onStartClick'");
    view7f0900d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.recovery_text, "method 'onTextClick'");
    view7f09029d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTextClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: it is null after the first unbind, so a repeated call
    // throws instead of touching the cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0900cd.setOnClickListener(null);
    view7f0900cd = null;
    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
    view7f09029d.setOnClickListener(null);
    view7f09029d = null;
  }
}
