/*
 * Wires SaveResultActivity's views and click and touch handlers to a layout, then releases them.
 * The constructor finds each view by id under a root view and stores typed references in the
 * activity's fields. It also attaches listeners that send clicks to target.onClick and touches on
 * flContent to target.onTouch. Each view given a listener is kept in a private field so unbind can
 * detach those listeners. Construction comes first, then at most one unbind; a second unbind
 * throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;

public class SaveResultActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views and callbacks. unbind sets it to null, which is how a
     * repeated unbind is detected.
     */
    private SaveResultActivity target;

    /**
     * Views that carry a listener, kept only so unbind can remove it; views bound purely as fields
     * are not stored here.
     */
    private View view7f090125;
    private View view7f090120;
    private View view7f09011e;
    private View view7f090147;
    private View view7f090145;
    private View view7f0902a2;
    private View view7f0902de;
    private View view7f0902b0;
    private View view7f0902dc;
    private View view7f0900e5;

    /**
     * Uses the window's decor view as the search root, so every id is looked up across the whole
     * activity window.
     */
    public SaveResultActivity_ViewBinding(SaveResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SaveResultActivity_ViewBinding(final SaveResultActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // has another type, so a layout lacking any of these ids stops construction.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        View view;
        // For a view that is both a field and a click target, the plain View is found once, cast
        // for the field, and reused for the listener.
        view = Utils.findRequiredView(source, R.id.ivTitleBack, "field 'ivTitleBack' and method 'onClick'");
        target.ivTitleBack = Utils.castView(view, R.id.ivTitleBack, "field 'ivTitleBack'", AppCompatImageView.class);
        view7f090125 = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so rapid taps reach onClick once. A single onClick serves every source and
        // tells them apart by v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onClick'");
        target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", AppCompatImageView.class);
        view7f090120 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rvShareTo = Utils.findRequiredViewAsType(source, R.id.rvShareTo, "field 'rvShareTo'", RecyclerView.class);
        target.tvPath = Utils.findRequiredViewAsType(source, R.id.tvPath, "field 'tvPath'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
        target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
        view7f09011e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvCurPos = Utils.findRequiredViewAsType(source, R.id.tvCurPos, "field 'tvCurPos'", AppCompatTextView.class);
        target.seekBarPos = Utils.findRequiredViewAsType(source, R.id.seekBarPos, "field 'seekBarPos'", AppCompatSeekBar.class);
        target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration, "field 'tvTotalDuration'", AppCompatTextView.class);
        // Bound only for its click with no activity field set, so the activity sees this view just
        // through the v passed to onClick.
        view = Utils.findRequiredView(source, R.id.layout_ringtone, "method 'onClick'");
        view7f090147 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_rename, "method 'onClick'");
        view7f090145 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCut, "method 'onClick'");
        view7f0902a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvVolumeChange, "method 'onClick'");
        view7f0902de = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvFadeIn, "method 'onClick'");
        view7f0902b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvVoiceChange, "method 'onClick'");
        view7f0902dc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.flContent, "method 'onTouch'");
        view7f0900e5 = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                target.onTouch(v, event);
                // Returning true consumes every touch on flContent whatever onTouch did, so the
                // whole gesture stays with this view and does not reach views beneath it.
                return true;
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the activity's fields be cleared after this.target is nulled.
        SaveResultActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's view fields so the activity holds no view references after
        // unbinding.
        target.tvTitle = null;
        target.ivTitleBack = null;
        target.ivRight = null;
        target.rvShareTo = null;
        target.tvPath = null;
        target.ivPlayPause = null;
        target.tvCurPos = null;
        target.seekBarPos = null;
        target.tvTotalDuration = null;

        // Removing each listener drops the view's reference to the anonymous listener, which
        // captures target.
        view7f090125.setOnClickListener(null);
        view7f090125 = null;
        view7f090120.setOnClickListener(null);
        view7f090120 = null;
        view7f09011e.setOnClickListener(null);
        view7f09011e = null;
        view7f090147.setOnClickListener(null);
        view7f090147 = null;
        view7f090145.setOnClickListener(null);
        view7f090145 = null;
        view7f0902a2.setOnClickListener(null);
        view7f0902a2 = null;
        view7f0902de.setOnClickListener(null);
        view7f0902de = null;
        view7f0902b0.setOnClickListener(null);
        view7f0902b0 = null;
        view7f0902dc.setOnClickListener(null);
        view7f0902dc = null;
        // flContent has a touch listener rather than a click listener, so it is cleared with
        // setOnTouchListener.
        view7f0900e5.setOnTouchListener(null);
        view7f0900e5 = null;
    }
}
