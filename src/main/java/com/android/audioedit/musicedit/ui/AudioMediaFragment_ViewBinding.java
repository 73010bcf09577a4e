/*
 * Binds six views of an AudioMediaFragment to its fields and fails at construction if any is
 * missing or of another type. Three of them are clickable and send debounced clicks to onClicked.
 * Those three views are also kept in this binding so unbind can detach their listeners after the
 * target's fields are nulled. unbind may run only once.
 */
package com.android.audioedit.musicedit.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AudioMediaFragment_ViewBinding implements Unbinder {
    private AudioMediaFragment target;

    /**
     * Keeps the clear-search view so unbind can remove its click listener.
     */
    private View view7f0800f3;

    private View view7f080240;

    private View view7f080234;

    public AudioMediaFragment_ViewBinding(final AudioMediaFragment target, View source) {
        this.target = target;

        View view;
        // Each clickable view both fills a field and gets a listener, so it is found once with
        // findRequiredView and then cast.
        view = Utils.findRequiredView(source, com.android.audioedit.musicedit.R.id.ivClearSearch, "field 'ivClearSearch' and method 'onClicked'");
        target.ivClearSearch = Utils.castView(view, com.android.audioedit.musicedit.R.id.ivClearSearch, "field 'ivClearSearch'", AppCompatImageView.class);
        this.view7f0800f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        target.etSearch = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.etSearch, "field 'etSearch'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, com.android.audioedit.musicedit.R.id.tvSearch, "field 'tvSearch' and method 'onClicked'");
        target.tvSearch = Utils.castView(view, com.android.audioedit.musicedit.R.id.tvSearch, "field 'tvSearch'", AppCompatTextView.class);
        this.view7f080240 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        target.tvEmpty = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.tvEmpty, "field 'tvEmpty'", AppCompatTextView.class);
        // Bound as a plain ViewGroup, so the layout may use any container type for this view.
        target.layout_empty = Utils.findRequiredViewAsType(source, com.android.audioedit.musicedit.R.id.layout_empty, "field 'layout_empty'", ViewGroup.class);
        view = Utils.findRequiredView(source, com.android.audioedit.musicedit.R.id.tvFindInAllPage, "field 'tvFindInAllPage' and method 'onClicked'");
        target.tvFindInAllPage = Utils.castView(view, com.android.audioedit.musicedit.R.id.tvFindInAllPage, "field 'tvFindInAllPage'", AppCompatTextView.class);
        this.view7f080234 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AudioMediaFragment target = this.target;
        // A second call throws, because the reference is cleared on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClearSearch = null;
        target.etSearch = null;
        target.tvSearch = null;
        target.tvEmpty = null;
        target.layout_empty = null;
        target.tvFindInAllPage = null;

        // Listeners are removed through the views kept here, since the target's fields were
        // already nulled.
        this.view7f0800f3.setOnClickListener(null);
        this.view7f0800f3 = null;
        this.view7f080240.setOnClickListener(null);
        this.view7f080240 = null;
        this.view7f080234.setOnClickListener(null);
        this.view7f080234 = null;
    }

}
