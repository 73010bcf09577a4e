/*
 * Connects PolicyFragment to its inflated view with ButterKnife. The constructor fills the title
 * and WebView fields and sends back-arrow clicks, debounced, to target.onClick. unbind clears the
 * fields, removes the listener and nulls the target. The null target makes any second unbind
 * throw.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

/**
 * Binds PolicyFragment's title and web view and its back click.
 */
public class PolicyFragment_ViewBinding implements Unbinder {
  private PolicyFragment target;

  private View ivTitleBackView;

  public PolicyFragment_ViewBinding(final PolicyFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws, naming the quoted field, if the layout lacks this id or holds another
    // view type there.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // The back arrow is not stored on the fragment; only this binding keeps it, so that unbind can
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PolicyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.webView = null;

    // The listener is removed before the view reference is dropped.
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
  }
}
