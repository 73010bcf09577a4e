/*
 * Connects AudioReverseFragment's annotated fields and click handler to views in its inflated
 * layout, and undoes this in unbind. The constructor looks up each required view by id and assigns
 * it to the fragment, and gives the cancel view a click listener that forwards to the fragment's
 * onClick. unbind can run once: it clears the target, the fields and the listener, and a second
 * call throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioReverseFragment_ViewBinding implements Unbinder {
  private AudioReverseFragment target;

  private View view7f09029e;

  public AudioReverseFragment_ViewBinding(final AudioReverseFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", AppCompatTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The cancel view is looked up once and then cast, because it serves as both a field and a
    // click source; view7f09029e keeps it so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", AppCompatTextView.class);
    view7f09029e = view;
    // The debouncing listener drops extra clicks that come in quick succession, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    AudioReverseFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.progressBar = null;
    target.tvCancel = null;
    target.tvProgress = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    view7f09029e.setOnClickListener(null);
    view7f09029e = null;
  }
}
