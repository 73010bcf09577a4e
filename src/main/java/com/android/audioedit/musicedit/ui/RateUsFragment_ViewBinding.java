/*
 * Hooks RateUsFragment's two buttons to a single handler through ButterKnife, without assigning
 * any fields. Each button gets its own debouncing listener, and both call target.onClick. The
 * fragment tells the buttons apart by view id. unbind removes both listeners and nulls the target.
 * A second unbind throws IllegalStateException.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

/**
 * Sends RateUsFragment's Later and Rate-now clicks to its single onClick.
 */
public class RateUsFragment_ViewBinding implements Unbinder {
  /**
   * This is the only state that unbind checks, and it is nulled on the first call.
   */
  private RateUsFragment target;

  private View tvCancelView;

  private View tvOkView;

  public RateUsFragment_ViewBinding(final RateUsFragment target, View source) {
    this.target = target;

    View view;
    // The view variable is reused for each button in turn, and each one is stored in its own
    // field.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This lookup throws if the layout has no tvOk view.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // No fields of the fragment need clearing, because none were bound.
    target = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
