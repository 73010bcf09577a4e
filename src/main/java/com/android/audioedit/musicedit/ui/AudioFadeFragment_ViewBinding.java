/*
 * Connects the views of an AudioFadeFragment to its fields and sends taps and touches to its
 * handlers, then undoes both on unbind. The constructor looks up each required view in the given
 * root, casts it to the declared widget type and stores it on the target. Four clickable views are
 * also kept in this binding's own fields, so unbind can still reach them after the target's fields
 * are nulled. unbind may run only once after construction: it clears the target reference first,
 * nulls every target field, then removes each listener.
 */
package com.android.audioedit.musicedit.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AudioFadeFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value here means the bindings were
     * already released.
     */
    private AudioFadeFragment target;

    /**
     * Holds the play/pause view so unbind can detach its click listener after the target field has
     * been nulled.
     */
    private View view7f080179;

    private View view7f080240;

    private View view7f080187;

    private View view7f080233;

    /**
     * Each lookup throws if source has no view with that id or the view is of another type, and
     * the quoted text names the field or method in the message. A layout missing any of these
     * views therefore fails here, at bind time.
     */
    public AudioFadeFragment_ViewBinding(final AudioFadeFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        target.ivAudio = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.ivAudio, "field 'ivAudio'", AppCompatImageView.class);
        target.tvAudioName = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.tvAudioName, "field 'tvAudioName'", AppCompatTextView.class);
        target.tvFadeIn = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.tvFadeIn, "field 'tvFadeIn'", AppCompatTextView.class);
        target.tvFadeOut = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.tvFadeOut, "field 'tvFadeOut'", AppCompatTextView.class);
        target.seekBarFadeIn = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.seekBarFadeIn, "field 'seekBarFadeIn'", AppCompatSeekBar.class);
        target.seekBarFadeOut = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.seekBarFadeOut, "field 'seekBarFadeOut'", AppCompatSeekBar.class);
        // Uses findRequiredView and then castView because this one view both fills a field and
        // receives a click listener.
        view = Utils.findRequiredView(source, com.android.audioedit.musicedit.R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
        target.ivPlayPause = Utils.castView(view, com.android.audioedit.musicedit.R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
        this.view7f080179 = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvCurPos = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.tvCurPos, "field 'tvCurPos'", AppCompatTextView.class);
        target.seekBarPos = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.seekBarPos, "field 'seekBarPos'", AppCompatSeekBar.class);
        target.tvTotalDuration = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.tvTotalDuration, "field 'tvTotalDuration'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, com.android.audioedit.musicedit.R.id.ivTitleBack, "method 'onClick'");
        this.view7f080240 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This container gets both a click and a touch listener but fills no field on the target.
        view = Utils.findRequiredView(source, com.android.audioedit.musicedit.R.id.layout, "method 'onClick' and method 'onTouch'");
        this.view7f080187 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                target.onTouch(p0, p1);
                // Returning true marks every touch as consumed, whatever onTouch does, so the
                // view's own onTouchEvent does not run for touches on it.
                return true;
            }
        });
        view = Utils.findRequiredView(source, com.android.audioedit.musicedit.R.id.tvSave, "method 'onClick'");
        this.view7f080233 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AudioFadeFragment target = this.target;
        // Guards against a second unbind: the reference is cleared on the next line, so a repeat
        // call throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivAudio = null;
        target.tvAudioName = null;
        target.tvFadeIn = null;
        target.tvFadeOut = null;
        target.seekBarFadeIn = null;
        target.seekBarFadeOut = null;
        target.ivPlayPause = null;
        target.tvCurPos = null;
        target.seekBarPos = null;
        target.tvTotalDuration = null;

        this.view7f080179.setOnClickListener(null);
        this.view7f080179 = null;
        this.view7f080240.setOnClickListener(null);
        this.view7f080240 = null;
        // This view had two listeners attached, so both are removed.
        this.view7f080187.setOnClickListener(null);
        this.view7f080187.setOnTouchListener(null);
        this.view7f080187 = null;
        this.view7f080233.setOnClickListener(null);
        this.view7f080233 = null;
    }
}
