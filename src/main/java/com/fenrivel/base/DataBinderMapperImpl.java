/*
 * Maps the one data-binding layout in this module to its generated binding. getDataBinder turns a
 * layout id into a local index through layoutIdMap, checks the root view's tag and builds
 * UserfeedbackLayoutBinding. getLayoutId maps a tag back to a layout id, and convertBrIdToString
 * maps binding ids to names. collectDependencies lists the base-adapters mapper alongside this
 * one.
 */
package com.fenrivel.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.UserfeedbackLayoutBinding;

import com.zariba.vipklaverjas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index starting at 1; 0 is never stored, so 0 means the
   * layout is not handled here.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    layoutIdMap.put(R.layout.userfeedback_layout, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so an unknown layout skips the block and the
    // method returns null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag has to match exactly; a view from this layout with any other non-null tag
          // throws instead of returning null.
          if ("layout/userfeedback_layout_0".equals(tag)) {
            return new UserfeedbackLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for userfeedback_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // No layout here has multiple roots, so after the tag check this method returns null even for
    // a known layout; a null tag still throws.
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
    // A null tag or an unknown tag both give 0, the "not found" value.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.idsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 gives "_all" and id 1 gives "viewModel"; any other id returns null from
    // SparseArray.get.
    String tmpVal = BrIdLookup.namesById.get(localId);
    return tmpVal;
  }

  /**
   * Nested holder, so its table is built only on the first lookup.
   */
  private static class BrIdLookup {
    static final SparseArray<String> namesById = new SparseArray<String>(2);

    static {
      namesById.put(0, "_all");
      namesById.put(1, "viewModel");
    }
  }

  /**
   * Inverse of the tag check in getDataBinder; the key here must stay identical to the string
   * compared there.
   */
  private static class LayoutIdLookup {
    static final HashMap<String, Integer> idsByTag = new HashMap<String, Integer>(1);

    static {
      idsByTag.put("layout/userfeedback_layout_0", R.layout.userfeedback_layout);
    }
  }
}
