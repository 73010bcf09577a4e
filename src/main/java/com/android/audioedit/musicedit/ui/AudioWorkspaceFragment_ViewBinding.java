/*
 * Binds AudioWorkspaceFragment's layout_empty field by id and sends debounced clicks on
 * tvEmptyWorkSpace to its onClick. unbind clears the field and that listener, and throws if the
 * binding was already cleared.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioWorkspaceFragment_ViewBinding implements Unbinder {
  private AudioWorkspaceFragment target;

  /**
   * This is the only view given a listener; it is kept so unbind can remove it, since the fragment
   * has no field for it.
   */
  private View tvEmptyWorkSpaceView;

  public AudioWorkspaceFragment_ViewBinding(final AudioWorkspaceFragment target, View source) {
    this.target = target;

    View view;
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tvEmptyWorkSpace, "method 'onClick'");
    tvEmptyWorkSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioWorkspaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind reaches the exception above.
    this.target = null;

    target.layout_empty = null;

    tvEmptyWorkSpaceView.setOnClickListener(null);
    tvEmptyWorkSpaceView = null;
  }
}
