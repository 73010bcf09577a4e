/*
 * Attaches AudioMergeFragment's @BindView fields and its @OnClick handler to views in the inflated
 * layout, in the form ButterKnife generates. The constructor finds each required view, assigns it
 * to the fragment and gives ivRight, ivTitleBack and tvMerge debouncing listeners that all forward
 * to onClick. unbind undoes this once: it nulls the fields and removes the three listeners, and a
 * second call throws IllegalStateException.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.curtomView.VerticalRecyclerView;

public class AudioMergeFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null marks these bindings as already released.
     */
    private AudioMergeFragment target;

    /**
     * The three click sources, kept so unbind can remove their listeners. In order they are
     * ivRight, ivTitleBack and tvMerge.
     */
    private View view7f090120;
    private View view7f090125;
    private View view7f0902b7;

    @UiThread
    public AudioMergeFragment_ViewBinding(final AudioMergeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted text names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        target.rvMerge = Utils.findRequiredViewAsType(source, R.id.rvMerge, "field 'rvMerge'", VerticalRecyclerView.class);
        target.rvMergePreview = Utils.findRequiredViewAsType(source, R.id.rvMergePreview, "field 'rvMergePreview'", RecyclerView.class);
        target.tvMergePreview = Utils.findRequiredViewAsType(source, R.id.tvMergePreview, "field 'tvMergePreview'", AppCompatTextView.class);
        target.tvMergeTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvMergeTotalDuration, "field 'tvMergeTotalDuration'", AppCompatTextView.class);
        View view;
        // ivRight is both a bound field and a click source, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onClick'");
        target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", AppCompatImageView.class);
        view7f090120 = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivTitleBack, "method 'onClick'");
        view7f090125 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMerge, "method 'onClick'");
        view7f0902b7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioMergeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvMerge = null;
        target.rvMergePreview = null;
        target.tvMergePreview = null;
        target.tvMergeTotalDuration = null;
        target.ivRight = null;

        // The listeners are removed before the references are dropped, so the views no longer call
        // the released fragment.
        view7f090120.setOnClickListener(null);
        view7f090120 = null;
        view7f090125.setOnClickListener(null);
        view7f090125 = null;
        view7f0902b7.setOnClickListener(null);
        view7f0902b7 = null;
    }
}
