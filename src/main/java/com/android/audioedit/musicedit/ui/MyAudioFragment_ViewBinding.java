/*
 * Butter Knife binding for MyAudioFragment. The constructor looks up the required views and stores
 * them in the fragment's fields. It also routes clicks on the empty-workspace view to onClick
 * through a debouncing listener. unbind releases those fields and the click listener, and a second
 * unbind call throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class MyAudioFragment_ViewBinding implements Unbinder {
  private MyAudioFragment target;

  private View emptyWorkSpaceView;

  @UiThread
  public MyAudioFragment_ViewBinding(final MyAudioFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has another type, so the layout must contain rvAudio as a
    // RecyclerView.
    target.rvAudio = Utils.findRequiredViewAsType(source, R.id.rvAudio, "field 'rvAudio'", RecyclerView.class);
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tvEmptyWorkSpace, "method 'onClick'");
    emptyWorkSpaceView = view;
    // The debouncing listener ignores repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAudioFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAudio = null;
    target.layout_empty = null;

    // Removes the listener, so the view no longer holds a reference to the fragment.
    emptyWorkSpaceView.setOnClickListener(null);
    emptyWorkSpaceView = null;
  }
}
