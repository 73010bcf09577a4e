/*
 * Connects SortFragment's view with ButterKnife. The constructor binds rgSort and gives Cancel and
 * OK their own debouncing listeners, both calling target.onClick, which tells them apart by id.
 * unbind nulls rgSort and the target, and removes both listeners. Once the target is null, a
 * repeated unbind throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

/**
 * Binds SortFragment's radio group and sends the Cancel and OK clicks to its single onClick.
 */
public class SortFragment_ViewBinding implements Unbinder {
  /**
   * This is nulled by unbind, which marks the binding as cleared.
   */
  private SortFragment target;

  private View tvCancelView;

  private View tvOkView;

  public SortFragment_ViewBinding(final SortFragment target, View source) {
    this.target = target;

    View view;
    // If the layout has no RadioGroup with this id, the lookup throws with the field description.
    target.rgSort = Utils.findRequiredViewAsType(source, R.id.rgSort, "field 'rgSort'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // OK is bound the same way as Cancel. The shared handler reads the checked button only for
    // this id.
    view = Utils.findRequiredView(source, R.id.tvOk, "method 'onClick'");
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SortFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, SortFragment must not use rgSort until it is bound again.
    target.rgSort = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
