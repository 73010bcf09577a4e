/*
 * Looks up the fragment's recycler and title views in the inflated layout and sends clicks on the
 * back icon to the fragment's onClick through a debouncing listener. unbind clears those
 * references and the listener.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class VideoExtractAudioFragment_ViewBinding implements Unbinder {

  private VideoExtractAudioFragment target;

  private View ivTitleBackView;

  public VideoExtractAudioFragment_ViewBinding(VideoExtractAudioFragment target, View source) {
    this.target = target;

    target.rvExtract = Utils.findRequiredViewAsType(source, R.id.rvExtract, "field 'rvExtract'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VideoExtractAudioFragment target = this.target;
    // Setting target to null first makes unbind work only once: a second call finds null and
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExtract = null;
    target.tvTitle = null;

    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
  }
}
