/*
 * Connects a VideoSelectFragment to the views in its inflated layout and routes their clicks back
 * to it. The constructor looks up each view by resource id, stores fourteen of them in fields on
 * the fragment, and attaches a click listener to ten views that all forward to the fragment's
 * single onClick(View). Those ten clickable views are also kept here so that unbind can later
 * detach their listeners. The constructor must run once before unbind, and unbind may only run
 * once.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Implements Butter Knife's Unbinder, so the fragment can release every binding through one unbind
 * call.
 */
public class VideoSelectFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind; unbind checks this field to detect a second call.
   */
  private VideoSelectFragment target;

  /**
   * Each click field keeps the view that received a listener, even when the fragment has no field
   * for that view.
   */
  private View clickTvTitle;

  private View clickIvTitleBack;

  private View clickTvExtract;

  private View clickFlVideoList;

  private View clickIvArrow;

  private View clickIvClearSearch;

  private View clickTvSearch;

  private View clickIvRight;

  private View clickIvFolder;

  private View clickRlTitle;

  /**
   * The lookups run in sequence, so a layout missing any of these ids makes the first failing
   * lookup throw and leaves the earlier fields already assigned.
   */
  public VideoSelectFragment_ViewBinding(final VideoSelectFragment target, View view) {
    this.target = target;

    View view2;
    // The description string is used only in the exception message when the id is missing or the
    // view has the wrong type.
    view2 = Utils.findRequiredView(view, R.id.tvTitle, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = Utils.castView(view2, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    clickTvTitle = view2;
    // Butter Knife's debouncing listener drops a repeat click that arrives while an earlier
    // debounced click is still being handled.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.ivTitleBack, "field 'ivTitleBack' and method 'onClick'");
    target.ivTitleBack = Utils.castView(view2, R.id.ivTitleBack, "field 'ivTitleBack'", AppCompatImageView.class);
    clickIvTitleBack = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are only read by the fragment, so they are found and cast in one step with no
    // listener attached.
    target.rvVideoList = Utils.findRequiredViewAsType(view, R.id.rvVideoList, "field 'rvVideoList'", RecyclerView.class);
    target.rvVideo = Utils.findRequiredViewAsType(view, R.id.rvVideo, "field 'rvVideo'", RecyclerView.class);
    view2 = Utils.findRequiredView(view, R.id.tvExtract, "field 'tvExtract' and method 'onClick'");
    target.tvExtract = Utils.castView(view2, R.id.tvExtract, "field 'tvExtract'", FloatingActionButton.class);
    clickTvExtract = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.flVideoList, "field 'flVideoList' and method 'onClick'");
    target.flVideoList = Utils.castView(view2, R.id.flVideoList, "field 'flVideoList'", FrameLayout.class);
    clickFlVideoList = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.ivArrow, "field 'ivArrow' and method 'onClick'");
    target.ivArrow = Utils.castView(view2, R.id.ivArrow, "field 'ivArrow'", AppCompatImageView.class);
    clickIvArrow = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llSearch = Utils.findRequiredViewAsType(view, R.id.llSearch, "field 'llSearch'", ViewGroup.class);
    target.etSearch = Utils.findRequiredViewAsType(view, R.id.etSearch, "field 'etSearch'", AppCompatEditText.class);
    view2 = Utils.findRequiredView(view, R.id.ivClearSearch, "field 'ivClearSearch' and method 'onClick'");
    target.ivClearSearch = Utils.castView(view2, R.id.ivClearSearch, "field 'ivClearSearch'", AppCompatImageView.class);
    clickIvClearSearch = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.tvSearch, "field 'tvSearch' and method 'onClick'");
    target.tvSearch = Utils.castView(view2, R.id.tvSearch, "field 'tvSearch'", AppCompatTextView.class);
    clickTvSearch = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlLoading = Utils.findRequiredViewAsType(view, R.id.rlLoading, "field 'rlLoading'", RelativeLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(view, R.id.tvProgress, "field 'tvProgress'", AppCompatTextView.class);
    target.pbLoad = Utils.findRequiredViewAsType(view, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
    // The ivRight, ivFolder and rlTitle views get only a click listener and no fragment field. The
    // fragment's onClick must therefore tell them apart by the clicked view's id.
    view2 = Utils.findRequiredView(view, R.id.ivRight, "method 'onClick'");
    clickIvRight = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.ivFolder, "method 'onClick'");
    clickIvFolder = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.rlTitle, "method 'onClick'");
    clickRlTitle = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local because the field is cleared before the fragment's views
    // are released.
    VideoSelectFragment target = this.target;
    // A second unbind finds the field already null and fails here, before it can touch the click
    // fields, which are null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field leaves the fragment with no references to these views after
    // unbinding.
    target.tvTitle = null;
    target.ivTitleBack = null;
    target.rvVideoList = null;
    target.rvVideo = null;
    target.tvExtract = null;
    target.flVideoList = null;
    target.ivArrow = null;
    target.llSearch = null;
    target.etSearch = null;
    target.ivClearSearch = null;
    target.tvSearch = null;
    target.rlLoading = null;
    target.tvProgress = null;
    target.pbLoad = null;

    // The listeners are removed because each anonymous listener holds the fragment. Leaving them
    // in place would keep the fragment reachable from its views.
    clickTvTitle.setOnClickListener(null);
    clickTvTitle = null;
    clickIvTitleBack.setOnClickListener(null);
    clickIvTitleBack = null;
    clickTvExtract.setOnClickListener(null);
    clickTvExtract = null;
    clickFlVideoList.setOnClickListener(null);
    clickFlVideoList = null;
    clickIvArrow.setOnClickListener(null);
    clickIvArrow = null;
    clickIvClearSearch.setOnClickListener(null);
    clickIvClearSearch = null;
    clickTvSearch.setOnClickListener(null);
    clickTvSearch = null;
    clickIvRight.setOnClickListener(null);
    clickIvRight = null;
    clickIvFolder.setOnClickListener(null);
    clickIvFolder = null;
    clickRlTitle.setOnClickListener(null);
    clickRlTitle = null;
  }
}
