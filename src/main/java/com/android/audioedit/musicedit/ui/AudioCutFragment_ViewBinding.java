/*
 * Wires AudioCutFragment to its inflated layout. The constructor looks up every required view in
 * source and writes it into the fragment's fields. It gives each clickable view a debounced
 * listener that forwards to the fragment's single onClick. The binding keeps its own references to
 * the clickable views, so unbind can detach their listeners after clearing the fragment's fields.
 * The constructor needs the inflated layout, and unbind may run only once, since a second call
 * throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.curtomView.AudioCutSeekBar;

/**
 * Binds AudioCutFragment's views and sends its ten clickable views to one onClick, which tells
 * them apart by view id.
 */
public class AudioCutFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private AudioCutFragment target;

  /**
   * Clickable views are kept here apart from the fragment's fields, so unbind can still remove
   * their listeners after nulling those fields.
   */
  private View tvAdjustStartTimeView;

  private View tvAdjustStartTimeDecView;

  private View tvAdjustStartTimeIncView;

  private View tvAdjustEndTimeView;

  private View tvAdjustEndTimeDecView;

  private View tvAdjustEndTimeIncView;

  private View ivPlayPauseView;

  private View ivTitleBackView;

  private View tvSaveSelectView;

  private View tvDeleteSelectView;

  /**
   * A required id missing from source, or a view of the wrong class, makes the lookup throw at
   * bind time. The message names the quoted field or method. So a layout change that drops or
   * retypes one of these views fails here rather than later inside the fragment.
   */
  public AudioCutFragment_ViewBinding(final AudioCutFragment target, View source) {
    this.target = target;

    // Reused for each clickable view. It holds the untyped view so the same instance can be cast
    // into the fragment field, stored for unbind and given a listener.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", AppCompatTextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", AppCompatTextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", AppCompatTextView.class);
    target.viewWaveform = Utils.findRequiredViewAsType(source, R.id.viewWaveform, "field 'viewWaveform'", AudioCutSeekBar.class);
    target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration, "field 'tvTotalDuration'", AppCompatTextView.class);
    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", AppCompatTextView.class);
    // Clickable views are found untyped first and then cast, unlike the plain views, which are
    // found already typed. This gives the binding the raw view it needs for the listener.
    view = Utils.findRequiredView(source, R.id.tvAdjustStartTime, "field 'tvAdjustStartTime' and method 'onClick'");
    target.tvAdjustStartTime = Utils.castView(view, R.id.tvAdjustStartTime, "field 'tvAdjustStartTime'", AppCompatTextView.class);
    tvAdjustStartTimeView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap reaches onClick
    // once. p0 is the clicked view, and onClick tells the ten sources apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAdjustStartTimeDec, "field 'tvAdjustStartTimeDec' and method 'onClick'");
    target.tvAdjustStartTimeDec = Utils.castView(view, R.id.tvAdjustStartTimeDec, "field 'tvAdjustStartTimeDec'", AppCompatTextView.class);
    tvAdjustStartTimeDecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAdjustStartTimeInc, "field 'tvAdjustStartTimeInc' and method 'onClick'");
    target.tvAdjustStartTimeInc = Utils.castView(view, R.id.tvAdjustStartTimeInc, "field 'tvAdjustStartTimeInc'", AppCompatTextView.class);
    tvAdjustStartTimeIncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAdjustEndTime, "field 'tvAdjustEndTime' and method 'onClick'");
    target.tvAdjustEndTime = Utils.castView(view, R.id.tvAdjustEndTime, "field 'tvAdjustEndTime'", AppCompatTextView.class);
    tvAdjustEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAdjustEndTimeDec, "field 'tvAdjustEndTimeDec' and method 'onClick'");
    target.tvAdjustEndTimeDec = Utils.castView(view, R.id.tvAdjustEndTimeDec, "field 'tvAdjustEndTimeDec'", AppCompatTextView.class);
    tvAdjustEndTimeDecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAdjustEndTimeInc, "field 'tvAdjustEndTimeInc' and method 'onClick'");
    target.tvAdjustEndTimeInc = Utils.castView(view, R.id.tvAdjustEndTimeInc, "field 'tvAdjustEndTimeInc'", AppCompatTextView.class);
    tvAdjustEndTimeIncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views get no listener, so they need no binding field and unbind only nulls them in the
    // fragment.
    target.tvCurPos = Utils.findRequiredViewAsType(source, R.id.tvCurPos, "field 'tvCurPos'", AppCompatTextView.class);
    target.seekBarPos = Utils.findRequiredViewAsType(source, R.id.seekBarPos, "field 'seekBarPos'", AppCompatSeekBar.class);
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seekBarVolume, "field 'seekBarVolume'", AppCompatSeekBar.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tvVolume, "field 'tvVolume'", AppCompatTextView.class);
    target.seekBarSpeed = Utils.findRequiredViewAsType(source, R.id.seekBarSpeed, "field 'seekBarSpeed'", AppCompatSeekBar.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed, "field 'tvSpeed'", AppCompatTextView.class);
    target.seekBarFadeIn = Utils.findRequiredViewAsType(source, R.id.seekBarFadeIn, "field 'seekBarFadeIn'", AppCompatSeekBar.class);
    target.tvFadeIn = Utils.findRequiredViewAsType(source, R.id.tvFadeIn, "field 'tvFadeIn'", AppCompatTextView.class);
    target.seekBarFadeOut = Utils.findRequiredViewAsType(source, R.id.seekBarFadeOut, "field 'seekBarFadeOut'", AppCompatSeekBar.class);
    target.tvFadeOut = Utils.findRequiredViewAsType(source, R.id.tvFadeOut, "field 'tvFadeOut'", AppCompatTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // The play/pause image is both a fragment field and a click source, bound the same way as the
    // six adjust texts above.
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
    ivPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back, save and delete have no fragment field. The binding holds the only reference, which
    // unbind needs to clear their listeners.
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSaveSelect, "method 'onClick'");
    tvSaveSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDeleteSelect, "method 'onClick'");
    tvDeleteSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Order matters. target is detached first, so any later unbind throws instead of running twice.
   * Then the fragment's fields are cleared, and finally each listener is removed.
   */
  @Override
  public void unbind() {
    AudioCutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that reads any of these fields sees null.
    target.tvTitle = null;
    target.tvDuration = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.viewWaveform = null;
    target.tvTotalDuration = null;
    target.tvAudioName = null;
    target.tvAdjustStartTime = null;
    target.tvAdjustStartTimeDec = null;
    target.tvAdjustStartTimeInc = null;
    target.tvAdjustEndTime = null;
    target.tvAdjustEndTimeDec = null;
    target.tvAdjustEndTimeInc = null;
    target.tvCurPos = null;
    target.seekBarPos = null;
    target.seekBarVolume = null;
    target.tvVolume = null;
    target.seekBarSpeed = null;
    target.tvSpeed = null;
    target.seekBarFadeIn = null;
    target.tvFadeIn = null;
    target.seekBarFadeOut = null;
    target.tvFadeOut = null;
    target.scrollView = null;
    target.ivPlayPause = null;

    // Each anonymous listener captured target. Removing it drops the view's link back to the
    // fragment even though the fragment's fields are already null.
    tvAdjustStartTimeView.setOnClickListener(null);
    tvAdjustStartTimeView = null;
    tvAdjustStartTimeDecView.setOnClickListener(null);
    tvAdjustStartTimeDecView = null;
    tvAdjustStartTimeIncView.setOnClickListener(null);
    tvAdjustStartTimeIncView = null;
    tvAdjustEndTimeView.setOnClickListener(null);
    tvAdjustEndTimeView = null;
    tvAdjustEndTimeDecView.setOnClickListener(null);
    tvAdjustEndTimeDecView = null;
    tvAdjustEndTimeIncView.setOnClickListener(null);
    tvAdjustEndTimeIncView = null;
    ivPlayPauseView.setOnClickListener(null);
    ivPlayPauseView = null;
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    tvSaveSelectView.setOnClickListener(null);
    tvSaveSelectView = null;
    tvDeleteSelectView.setOnClickListener(null);
    tvDeleteSelectView = null;
  }
}
