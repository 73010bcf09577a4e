/*
 * Connects an AudioSelectFragment's view fields to views found by id in a given root view, sends
 * taps on six of those views to the fragment's onClick, and undoes all of it in unbind. The
 * constructor fills each fragment field through Utils lookups, which throw if the id is missing or
 * the view has the wrong type. Each view that gets a click listener is also kept in a field of
 * this object, so unbind can detach the listener after the fragment's fields are cleared. unbind
 * may be called only once; a second call throws IllegalStateException.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.google.android.material.tabs.TabLayout;

public class AudioSelectFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private AudioSelectFragment target;

  /**
   * Each view that has a listener is held here as well as in the fragment. ivTitleBack has no
   * fragment field, so ivTitleBackView is its only reference for removing the listener.
   */
  private View llBottomView;

  private View tvNextStepView;

  private View rlSelectedView;

  private View ivRightView;

  private View ivFolderView;

  private View ivTitleBackView;

  /**
   * Lookups run in order, and each required lookup throws if source lacks the id. The description
   * string names the field or method in that error. If one lookup fails, the constructor stops
   * with only the earlier fields assigned.
   */
  public AudioSelectFragment_ViewBinding(final AudioSelectFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom' and method 'onClick'");
    target.llBottom = Utils.castView(view, R.id.llBottom, "field 'llBottom'", ConstraintLayout.class);
    llBottomView = view;
    // All six listeners forward to the same target.onClick. That method must tell the sources
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tvSelectCount, "field 'tvSelectCount'", AppCompatTextView.class);
    target.tvLastSelectAudio = Utils.findRequiredViewAsType(source, R.id.tvLastSelectAudio, "field 'tvLastSelectAudio'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvNextStep, "field 'tvNextStep' and method 'onClick'");
    target.tvNextStep = Utils.castView(view, R.id.tvNextStep, "field 'tvNextStep'", AppCompatTextView.class);
    tvNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvSelectedAudio = Utils.findRequiredViewAsType(source, R.id.rvSelectedAudio, "field 'rvSelectedAudio'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rlSelected, "field 'rlSelected' and method 'onClick'");
    target.rlSelected = Utils.castView(view, R.id.rlSelected, "field 'rlSelected'", RelativeLayout.class);
    rlSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", AppCompatImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rlLoading, "field 'rlLoading'", RelativeLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", AppCompatTextView.class);
    target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ivFolder, "field 'ivFolder' and method 'onClick'");
    target.ivFolder = Utils.castView(view, R.id.ivFolder, "field 'ivFolder'", AppCompatImageView.class);
    ivFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivTitleBack is bound only for its click, so no fragment field receives it.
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
    AudioSelectFragment target = this.target;
    // Clearing target first makes any later unbind call fail here instead of touching fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields means it no longer references views from this hierarchy once
    // unbind returns.
    target.viewPager = null;
    target.tabLayout = null;
    target.llBottom = null;
    target.tvSelectCount = null;
    target.tvLastSelectAudio = null;
    target.tvNextStep = null;
    target.rvSelectedAudio = null;
    target.rlSelected = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.rlLoading = null;
    target.tvProgress = null;
    target.pbLoad = null;
    target.ivFolder = null;

    // The anonymous listeners capture target, so each one is detached before its stored view
    // reference is dropped.
    llBottomView.setOnClickListener(null);
    llBottomView = null;
    tvNextStepView.setOnClickListener(null);
    tvNextStepView = null;
    rlSelectedView.setOnClickListener(null);
    rlSelectedView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ivFolderView.setOnClickListener(null);
    ivFolderView = null;
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
  }
}
