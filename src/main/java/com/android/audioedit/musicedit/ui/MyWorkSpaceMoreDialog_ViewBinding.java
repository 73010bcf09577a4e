/*
 * Connects MyWorkSpaceMoreDialog to its inflated view with ButterKnife. The constructor assigns
 * the title and RecyclerView fields of the target, and routes Cancel clicks through a debouncing
 * listener to target.onClick. unbind clears those fields, removes the listener and forgets the
 * target. Calling unbind a second time throws IllegalStateException.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

/**
 * Binds MyWorkSpaceMoreDialog's title and tool list and its Cancel click.
 */
public class MyWorkSpaceMoreDialog_ViewBinding implements Unbinder {
  /**
   * This is cleared by unbind, which guards against repeated unbinding.
   */
  private MyWorkSpaceMoreDialog target;

  private View tvCancelView;

  public MyWorkSpaceMoreDialog_ViewBinding(final MyWorkSpaceMoreDialog target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of the wrong type, makes the lookup throw with the quoted field
    // description.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.rvMore = Utils.findRequiredViewAsType(source, R.id.rvMore, "field 'rvMore'", RecyclerView.class);
    // The Cancel view is held only so unbind can later remove its click listener.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyWorkSpaceMoreDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvMore = null;

    // Unbinding drops the listener, and with it the listener's reference to the dialog.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
