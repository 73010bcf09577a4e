/*
 * Connects AgreementFragment to its inflated layout. The constructor looks up tvContent and both
 * buttons, failing if any is missing, and routes both clicks to the fragment's onClick. unbind
 * drops the field and the listeners so the fragment no longer holds the views; it may run only
 * once.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AgreementFragment_ViewBinding implements Unbinder {
  private AgreementFragment target;

  private View tvAgreeView;

  private View tvDisAgreeView;

  public AgreementFragment_ViewBinding(final AgreementFragment target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvAgree, "method 'onClick'");
    tvAgreeView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDisAgree, "method 'onClick'");
    tvDisAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AgreementFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;
    tvDisAgreeView.setOnClickListener(null);
    tvDisAgreeView = null;
  }
}
