/*
 * Bottom-sheet dialog listing the tools that can open one audio file. setAudioFile must be called
 * before the view is created, so the title shows the file name and taps have a file to pass on.
 * onViewCreated anchors the window full-width at the bottom. It then merges the hot and more item
 * lists, keeps the entries whose id is in TOOL_IDS, and shows them in a two-column grid. A tap on
 * a grid item goes through onItemClick, and the Cancel text goes through onClick. Both end by
 * dismissing the dialog.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.MainHotAdapter.MainItemData;
import com.android.audioedit.musicedit.adapter.MyWorkSpaceMoreAdapter;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.ItemDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet of the tools that can open a workspace file directly; a tap hands the file and the
 * tool to ItemDataHelper.myworkspace_jump.
 */
public class MyWorkSpaceMoreDialog extends BaseDialogFragment implements AdapterListener {
    /**
     * Home item ids that myworkspace_jump opens a screen for (6, reverse, opens none).
     */
    private static final List<Integer> TOOL_IDS = Arrays.asList(0, 1, 2, 4, 5, 8, 9, 11, 16);

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.rvMore)
    RecyclerView rvMore;

    /**
     * Without a file, the title keeps its layout text and taps only dismiss the dialog.
     */
    private LocalAudioFile mAudioFile;
    private MyWorkSpaceMoreAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_my_workspace_more, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog can be null when the fragment is not shown as a dialog, so the window sizing
        // is skipped in that case.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        if (mAudioFile != null) {
            tvTitle.setText(FileUtil.getFileName(mAudioFile.getPath()));
        }
        List<MainItemData> items = new ArrayList<>();
        List<MainItemData> all = ItemDataHelper.getHotItems(view.getContext());
        // The more items are appended to the list returned for the hot items. The filtered result
        // therefore keeps the hot items first, then the more items, each in their own order.
        all.addAll(ItemDataHelper.getMoreItems(view.getContext()));
        for (MainItemData item : all) {
            // Filtering is by id only. An id present in both lists appears twice; an id absent
            // from both lists simply does not appear.
            if (TOOL_IDS.contains(item.id)) {
                items.add(item);
            }
        }
        mAdapter = new MyWorkSpaceMoreAdapter(view.getContext(), items);
        mAdapter.setOnItemClickListener(this);
        // A grid with two columns, so the items fill rows left to right.
        rvMore.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        rvMore.setAdapter(mAdapter);
    }

    public void setAudioFile(LocalAudioFile audioFile) {
        mAudioFile = audioFile;
    }

    @OnClick(R.id.tvCancel)
    void onClick(View v) {
        // dismissAllowingStateLoss still closes the dialog when the host has already saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onItemClick(@NonNull RecyclerView.Adapter adapter, View view, int position) {
        MainItemData item = mAdapter.getItem(position);
        FragmentActivity activity = getActivity();
        // All three are needed for the jump. If any is null, the tap just closes the dialog.
        if (item != null && mAudioFile != null && activity != null) {
            ItemDataHelper.myworkspace_jump(activity, mAudioFile, item);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public boolean onItemMoreClick(@NonNull RecyclerView.Adapter adapter, View view, int position, int id) {
        // The more action is not handled here and reports false.
        return false;
    }
}
