/*
 * Connects the three buttons of the setup screen to their handler methods on AuthSetupActivity and
 * keeps the button views so unbind can detach them. The one-argument constructor looks the buttons
 * up in the activity's decor view. findRequiredView fails if an id is absent from the layout, and
 * its description string names the method that was being bound. DebouncingOnClickListener filters
 * out rapid repeated taps before doClick forwards to the activity.
 */
package com.alroto.android.nhistory2.app_auth;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alroto.android.nhistory2.R;

public class AuthSetupActivity_ViewBinding implements Unbinder {
  private AuthSetupActivity target;

  private View btnNoAuthView;
  private View btnPinView;
  private View btnPatternView;

  public AuthSetupActivity_ViewBinding(AuthSetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthSetupActivity_ViewBinding(final AuthSetupActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_no_auth, "method 'onNoAuthClick'");
    btnNoAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoAuthClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pin, "method 'onPinBtnClicked'");
    btnPinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPinBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pattern, "method 'onPatternBtnClicked'");
    btnPatternView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPatternBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthSetupActivity target = this.target;
    // Unbinding works only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops the anonymous classes, which hold a reference to the activity.
    btnNoAuthView.setOnClickListener(null);
    btnNoAuthView = null;
    btnPinView.setOnClickListener(null);
    btnPinView = null;
    btnPatternView.setOnClickListener(null);
    btnPatternView = null;
  }
}
