/*
 * Connects a SaveProgressFragment to its inflated layout: the constructor fills the fragment's
 * view fields and sends taps on the cancel, retry and cancel-retry views to its one onClick, which
 * picks an action by view id. Each tappable view is also kept in a field here so unbind can detach
 * its listener. Unbind then nulls every fragment field it set, and may run only once per binding.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class SaveProgressFragment_ViewBinding implements Unbinder {
  private SaveProgressFragment target;

  private View tvCancelView;
  private View tvRetryView;

  private View tvCancelRetryView;

  public SaveProgressFragment_ViewBinding(final SaveProgressFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", AppCompatTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The lookup throws with a message naming the field and method if the layout lacks this id, so
    // a layout without tvCancel fails at bind time, not on a tap.
    View tvCancel = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClick'");
    // castView checks that the found view is an AppCompatTextView; the untyped reference is the
    // one kept for the listener.
    target.tvCancel = Utils.castView(tvCancel, R.id.tvCancel, "field 'tvCancel'", AppCompatTextView.class);
    tvCancelView = tvCancel;
    // Debouncing drops repeat taps in a short window, so a quick double tap on retry enqueues one
    // save, not two.
    tvCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", AppCompatTextView.class);
    target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layout_progress'", ViewGroup.class);
    target.layout_retry = Utils.findRequiredViewAsType(source, R.id.layout_retry, "field 'layout_retry'", ViewGroup.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", AppCompatTextView.class);
    View tvRetry = Utils.findRequiredView(source, R.id.tvRetry, "field 'tvRetry' and method 'onClick'");
    target.tvRetry = Utils.castView(tvRetry, R.id.tvRetry, "field 'tvRetry'", AppCompatTextView.class);
    tvRetryView = tvRetry;
    tvRetry.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View tvCancelRetry = Utils.findRequiredView(source, R.id.tvCancelRetry, "field 'tvCancelRetry' and method 'onClick'");
    target.tvCancelRetry = Utils.castView(tvCancelRetry, R.id.tvCancelRetry, "field 'tvCancelRetry'", AppCompatTextView.class);
    tvCancelRetryView = tvCancelRetry;
    tvCancelRetry.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SaveProgressFragment target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so its code must not touch them.
    target.title = null;
    target.content = null;
    target.progressBar = null;
    target.tvCancel = null;
    target.tvProgress = null;
    target.layout_progress = null;
    target.layout_retry = null;
    target.tvError = null;
    target.tvRetry = null;
    target.tvCancelRetry = null;

    // Detaching the listeners means a late tap after unbind never reaches the cleared fragment.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvRetryView.setOnClickListener(null);
    tvRetryView = null;
    tvCancelRetryView.setOnClickListener(null);
    tvCancelRetryView = null;
  }
}
