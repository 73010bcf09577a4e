/*
 * Wires the views of a SaveResultFragment to its fields and sends their events to it. The
 * constructor looks up each required view in the source hierarchy and stores it in the fragment's
 * field. Each interactive view gets a listener that forwards to the fragment's single onClick or
 * onTouch. Those views are also kept in private fields so unbind can later detach the listeners.
 * The constructor must run first and unbind only once, because a second unbind throws.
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

public class SaveResultFragment_ViewBinding implements Unbinder {
  private SaveResultFragment target;

  /**
   * Each view field here holds a view that was given a listener, so unbind can remove it; views
   * bound without a listener, such as tvTitle, need no such field.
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

  public SaveResultFragment_ViewBinding(final SaveResultFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both looks up and casts; if the layout lacks tvTitle or it is not an
    // AppCompatTextView it throws, and the quoted string names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    // ivTitleBack is both a field and a click target, so it is looked up once as a plain View,
    // cast into the field, and that same View receives the listener.
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "field 'ivTitleBack' and method 'onClick'");
    target.ivTitleBack = Utils.castView(view, R.id.ivTitleBack, "field 'ivTitleBack'", AppCompatImageView.class);
    view7f090125 = view;
    // Every click handler here calls the same target.onClick, which must tell views apart by the
    // clicked view's id; DebouncingOnClickListener drops repeat clicks that arrive before the
    // first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", AppCompatImageView.class);
    view7f090120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rvShareTo = Utils.findRequiredViewAsType(source, R.id.rvShareTo, "field 'rvShareTo'", RecyclerView.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tvPath, "field 'tvPath'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivPlayPause, "field 'ivPlayPause' and method 'onClick'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlayPause, "field 'ivPlayPause'", AppCompatImageView.class);
    view7f09011e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvCurPos = Utils.findRequiredViewAsType(source, R.id.tvCurPos, "field 'tvCurPos'", AppCompatTextView.class);
    target.seekBarPos = Utils.findRequiredViewAsType(source, R.id.seekBarPos, "field 'seekBarPos'", AppCompatSeekBar.class);
    target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration, "field 'tvTotalDuration'", AppCompatTextView.class);
    // layout_ringtone and the five views after it have no field on the fragment; they are looked
    // up only to attach the shared click handler.
    view = Utils.findRequiredView(source, R.id.layout_ringtone, "method 'onClick'");
    view7f090147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_rename, "method 'onClick'");
    view7f090145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCut, "method 'onClick'");
    view7f0902a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVolumeChange, "method 'onClick'");
    view7f0902de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFadeIn, "method 'onClick'");
    view7f0902b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVoiceChange, "method 'onClick'");
    view7f0902dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.flContent, "method 'onTouch'");
    view7f0900e5 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        target.onTouch(touched, event);
        // Returning true marks every touch on flContent as handled whatever target.onTouch does,
        // so flContent's own touch handling never runs for these events.
        return true;
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so a second call sees null
    // and throws instead of clearing twice.
    SaveResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields keeps the fragment from holding views of a torn-down layout;
    // fragment code that reads them after unbind gets null.
    target.tvTitle = null;
    target.ivTitleBack = null;
    target.ivRight = null;
    target.rvShareTo = null;
    target.tvPath = null;
    target.ivPlayPause = null;
    target.tvCurPos = null;
    target.seekBarPos = null;
    target.tvTotalDuration = null;

    // Each listener is an anonymous class that holds the target, so clearing it lets the view drop
    // that reference before the field is released.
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
    view7f0900e5.setOnTouchListener(null);
    view7f0900e5 = null;
  }
}
