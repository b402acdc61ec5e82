/*
 * Data binding class for the intro_paralax_layout layout that exposes its description, image and
 * title views as final fields. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * that layout id, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The bind overloads attach to an already inflated view by
 * the same layout id. The concrete subclass supplies the three views to the constructor.
 */
package com.alroto.android.nhistory2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alroto.android.nhistory2.R;

public abstract class IntroParalaxLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView miDescription;

  @NonNull
  public final ImageView miImage;

  @NonNull
  public final TextView miTitle;

  /**
   * Subclasses pass the views they have already located in the inflated hierarchy; the local field
   * count goes to ViewDataBinding unchanged.
   */
  protected IntroParalaxLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView miDescription, ImageView miImage, TextView miTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.miDescription = miDescription;
    this.miImage = miImage;
    this.miTitle = miTitle;
  }

  @NonNull
  public static IntroParalaxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, Object, int, boolean, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static IntroParalaxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IntroParalaxLayoutBinding>inflateInternal(inflater, R.layout.intro_paralax_layout, root, attachToRoot, component);
  }

  @NonNull
  public static IntroParalaxLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, Object, boolean)
   */
  @NonNull
  @Deprecated
  public static IntroParalaxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the result must be added to a container
    // by the caller.
    return ViewDataBinding.<IntroParalaxLayoutBinding>inflateInternal(inflater, R.layout.intro_paralax_layout, null, false, component);
  }

  @NonNull
  public static IntroParalaxLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(View, Object)
   */
  @Deprecated
  public static IntroParalaxLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id having a registered binding of this class.
    return (IntroParalaxLayoutBinding)bind(component, view, R.layout.intro_paralax_layout);
  }
}
