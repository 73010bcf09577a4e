/*
 * Binds a RenameFragment to its inflated view: the constructor fills the name field and sends taps
 * on the cancel and OK views to the fragment's single onClick, and unbind undoes both. A binding
 * is used once, so unbind runs once after construction.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class RenameFragment_ViewBinding implements Unbinder {
  private RenameFragment target;

  private View tvCancelView;
  private View tvOkView;

  public RenameFragment_ViewBinding(final RenameFragment target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", AppCompatEditText.class);
    View tvCancel = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    tvCancelView = tvCancel;
    // DebouncingOnClickListener ignores repeat taps in a short window, so a quick double tap on a
    // button reaches onClick once.
    tvCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View tvOk = Utils.findRequiredView(source, R.id.tvOk, "method 'onClick'");
    tvOkView = tvOk;
    tvOk.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RenameFragment target = this.target;
    // The first unbind nulls target, so a second call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
