/*
 * Connects the fragment's annotated fields and click handler to views in its inflated layout, and
 * undoes that link on unbind. The constructor looks up each required view by id and casts it to
 * the field's type. It gives the back and save views debouncing listeners that both forward to
 * target.onClick, which switches on the view id. unbind clears the fields and listeners and drops
 * the target, so a second call throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.curtomView.VideoRangeSelectionBar;

import org.calravio.ycvideoplayerlib.player.VideoPlayer;

public class VideoPartExtractFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled on unbind; the null value marks the bindings as already
   * cleared.
   */
  private VideoPartExtractFragment target;

  /**
   * The two clicked views are kept so that unbind can detach their listeners.
   */
  private View ivTitleBackView;
  private View tvSaveView;

  public VideoPartExtractFragment_ViewBinding(final VideoPartExtractFragment target,
      View source) {
    this.target = target;

    View view;
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", VideoPlayer.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", AppCompatTextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", AppCompatTextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", AppCompatTextView.class);
    target.viewWaveform = Utils.findRequiredViewAsType(source, R.id.viewWaveform, "field 'viewWaveform'", VideoRangeSelectionBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSave, "method 'onClick'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPartExtractFragment target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.tvStartTime = null;
    target.tvDuration = null;
    target.tvEndTime = null;
    target.viewWaveform = null;
    target.tvTitle = null;

    // Listeners are removed so the views no longer hold the fragment through the anonymous
    // listener classes.
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
