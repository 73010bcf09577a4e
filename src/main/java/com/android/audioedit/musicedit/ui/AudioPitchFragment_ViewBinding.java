/*
 * Connects AudioPitchFragment's fields and handlers to the views of an inflated layout, and undoes
 * this in unbind. The constructor looks up each required view by id in source, casts it and
 * assigns it to the matching fragment field. Six views also get listeners that pass clicks to
 * target.onClick, and the layout view additionally passes touches to target.onTouch. Those six
 * views are kept so that unbind can detach their listeners before it nulls the fragment's fields,
 * and unbind may be called only once.
 */
package com.android.audioedit.musicedit.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class AudioPitchFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; it is set to null in unbind, which is how a second unbind is
     * detected.
     */
    private AudioPitchFragment target;

    /**
     * Kept only so unbind can remove the listeners set on them: view7f09011e holds ivPlayPause,
     * view7f09029f tvCancelRetry, view7f0902cb tvSave, view7f09029e tvCancel, view7f090125
     * ivTitleBack and view7f09013c layout.
     */
    private View view7f09011e;
    private View view7f09029e;
    private View view7f09029f;
    private View view7f090125;
    private View view7f09013c;
    private View view7f0902cb;

    /**
     * Each findRequired lookup throws if the id is missing from source or the view has the wrong
     * type, and the description string names the field or method in that error.
     */
    @UiThread
    public AudioPitchFragment_ViewBinding(final AudioPitchFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        target.ivAudio = Utils.findRequiredViewAsType(source, R.id.ivAudio, "field 'ivAudio'", AppCompatImageView.class);
        target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", AppCompatTextView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed, "field 'tvSpeed'", AppCompatTextView.class);
        target.seekBarSpeed = Utils.findRequiredViewAsType(source, R.id.seekBarSpeed, "field 'seekBarSpeed'", SeekBar.class);
        target.tvPitch = Utils.findRequiredViewAsType(source, R.id.tvPitch, "field 'tvPitch'", AppCompatTextView.class);
        target.seekBarPitch = Utils.findRequiredViewAsType(source, R.id.seekBarPitch, "field 'seekBarPitch'", SeekBar.class);
        // Views that both fill a field and take a click listener are found once and then cast, so
        // the stored field and the listener's view are the same object.
        view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
        target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
        view7f09011e = view;
        // DebouncingOnClickListener ignores repeated clicks that come too close together, then
        // calls doClick, which passes the view to onClick's switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvCurPos = Utils.findRequiredViewAsType(source, R.id.tvCurPos, "field 'tvCurPos'", AppCompatTextView.class);
        target.seekBarPos = Utils.findRequiredViewAsType(source, R.id.seekBarPos, "field 'seekBarPos'", SeekBar.class);
        target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration, "field 'tvTotalDuration'", AppCompatTextView.class);
        target.layout_retry = Utils.findRequiredViewAsType(source, R.id.layout_retry, "field 'layout_retry'", ViewGroup.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", AppCompatTextView.class);
        target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tvRetry, "field 'tvRetry'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.tvCancelRetry, "field 'tvCancelRetry' and method 'onClick'");
        target.tvCancelRetry = Utils.castView(view, R.id.tvCancelRetry, "field 'tvCancelRetry'", AppCompatTextView.class);
        view7f09029f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", AppCompatTextView.class);
        view7f0902cb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", AppCompatTextView.class);
        view7f09029e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", AppCompatTextView.class);
        target.rlSave = Utils.findRequiredViewAsType(source, R.id.rlSave, "field 'rlSave'", ViewGroup.class);
        target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rlLoading, "field 'rlLoading'", ViewGroup.class);
        // ivTitleBack has no field in the fragment; it is looked up only to attach the click
        // listener that goes back.
        view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
        view7f090125 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The layout view takes both a click listener and a touch listener.
        view = Utils.findRequiredView(source, R.id.layout, "method 'onClick' and method 'onTouch'");
        view7f09013c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The touch listener calls the empty onTouch and returns true, so every touch on this view
        // is reported as handled.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                target.onTouch(p0, p1);
                return true;
            }
        });
    }

    /**
     * target is cleared first, so a second call fails at the null check; the fields are then
     * nulled so the fragment holds no views.
     */
    @Override
    @CallSuper
    public void unbind() {
        AudioPitchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivAudio = null;
        target.tvAudioName = null;
        target.tvSpeed = null;
        target.seekBarSpeed = null;
        target.tvPitch = null;
        target.seekBarPitch = null;
        target.ivPlayPause = null;
        target.tvCurPos = null;
        target.seekBarPos = null;
        target.tvTotalDuration = null;
        target.layout_retry = null;
        target.tvError = null;
        target.tvRetry = null;
        target.tvCancelRetry = null;
        target.tvSave = null;
        target.progressBar = null;
        target.tvCancel = null;
        target.tvProgress = null;
        target.rlSave = null;
        target.rlLoading = null;

        // Listeners are removed from the kept views so they no longer refer to target, and the
        // layout view also loses its touch listener.
        view7f09011e.setOnClickListener(null);
        view7f09011e = null;
        view7f09029f.setOnClickListener(null);
        view7f09029f = null;
        view7f0902cb.setOnClickListener(null);
        view7f0902cb = null;
        view7f09029e.setOnClickListener(null);
        view7f09029e = null;
        view7f090125.setOnClickListener(null);
        view7f090125 = null;
        view7f09013c.setOnClickListener(null);
        view7f09013c.setOnTouchListener(null);
        view7f09013c = null;
    }
}
