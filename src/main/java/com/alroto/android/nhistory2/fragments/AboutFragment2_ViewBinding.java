/*
 * Wires four views inside the fragment's root view to click handlers on the AboutFragment2 target,
 * and undoes that wiring in unbind. Each view is looked up as required, so a missing id fails
 * during construction with an exception naming the handler. Clicks pass through a debouncing
 * listener, which drops rapid repeat taps. The view references are kept only so unbind can clear
 * their listeners.
 */
package com.alroto.android.nhistory2.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alroto.android.nhistory2.R;

public class AboutFragment2_ViewBinding implements Unbinder {
  private AboutFragment2 target;

  private View shareThisAppView;
  private View otherAppsView;
  private View rateUsView;
  private View contactUsView;

  public AboutFragment2_ViewBinding(final AboutFragment2 target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message raised when the id is absent from
    // source.
    view = Utils.findRequiredView(source, R.id.linlay_share_this_app, "method 'onShareThisAppClicked'");
    shareThisAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareThisAppClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.linlay_other_apps, "method 'onOtherAppsClicked'");
    otherAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOtherAppsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.linlay_rate_on_googleplay, "method 'onRateUsClicked'");
    rateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRateUsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.linlay_contact_us, "method 'onCOntactUsClicked'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCOntactUsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Bindings can be cleared once: the first call sets target to null, so a second call throws
    // here before dereferencing the view fields, which are null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the view's reference to the fragment, so a click arriving after
    // unbind no longer reaches it.
    shareThisAppView.setOnClickListener(null);
    shareThisAppView = null;
    otherAppsView.setOnClickListener(null);
    otherAppsView = null;
    rateUsView.setOnClickListener(null);
    rateUsView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
  }
}
