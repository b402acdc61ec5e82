/*
 * Maps layout resource ids to data-binding classes for the one bound layout, intro_paralax_layout.
 * It checks the root view's tag before building IntroParalaxLayoutBindingImpl. It also translates
 * tags to layout ids and property ids to names, and returns the base-adapters mapper as its one
 * dependency.
 */
package com.alroto.android.nhistory2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alroto.android.nhistory2.databinding.IntroParalaxLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_INTROPARALAXLAYOUT = 1;

  /**
   * Translates R.layout ids to the local constants; SparseIntArray.get returns 0 for unknown ids,
   * which both getDataBinder overloads treat as not handled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.alroto.android.nhistory2.R.layout.intro_paralax_layout, LAYOUT_INTROPARALAXLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, any layout id other than intro_paralax_layout gives 0 here, so the method
    // returns null without looking at the tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_INTROPARALAXLAYOUT: {
          // The tag must equal this exact string; any other non-null tag on this layout is an
          // error rather than a null result.
          if ("layout/intro_paralax_layout_0".equals(tag)) {
            return new IntroParalaxLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intro_paralax_layout is invalid. Received: " + tag);
        }}
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Every path returns null; for a known layout it still throws when the first view carries no
    // tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag, like a null one, yields 0, the same value the layout lookup uses for an
    // unknown id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/intro_paralax_layout_0", com.alroto.android.nhistory2.R.layout.intro_paralax_layout);
    }
  }
}
