/*
 * Connects MyWorkSpaceFragment to its inflated view with ButterKnife. The constructor looks up
 * each required id in the source view, assigns the matching fields of the target, and routes
 * clicks on the back arrow to target.onClick. unbind undoes this: it clears the target's fields
 * and the click listener, and nulls its own references. A second call to unbind throws.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds MyWorkSpaceFragment's title, tabs and pager and its back click.
 */
public class MyWorkSpaceFragment_ViewBinding implements Unbinder {
  /**
   * This is nulled by unbind, which is how a second unbind is detected.
   */
  private MyWorkSpaceFragment target;

  /**
   * The back arrow view is kept only so unbind can remove its listener.
   */
  private View ivTitleBackView;

  public MyWorkSpaceFragment_ViewBinding(final MyWorkSpaceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type; the description
    // string names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
    ivTitleBackView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyWorkSpaceFragment target = this.target;
    // The target is nulled before the fields, so any later unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Removing the listener drops the reference to the fragment that the anonymous listener holds.
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
  }
}
