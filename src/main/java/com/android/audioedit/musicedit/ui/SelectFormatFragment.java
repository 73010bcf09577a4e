/*
 * Shows a full-screen dialog with two lists, one of output audio formats and one of output
 * qualities. onViewCreated styles the dialog window, fills both lists and attaches adapters that
 * start at the first entry. Picking a format rebuilds the quality list. Tapping OK reads the
 * selected position of each adapter and reports the chosen codec id and quality to the registered
 * listener, then the dialog closes.
 */
package com.android.audioedit.musicedit.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.SaveFormatAdapter;
import com.android.audioedit.musicedit.adapter.SaveQualityAdapter;
import com.android.audioedit.musicedit.bean.SaveAudioFormat;
import com.android.audioedit.musicedit.bean.SaveAudioQuality;

import java.util.ArrayList;
import java.util.List;

public class SelectFormatFragment extends BaseDialogFragment implements AdapterListener {

    @BindView(R.id.rvAudioFormat)
    RecyclerView rvAudioFormat;

    @BindView(R.id.rvAudioQuality)
    RecyclerView rvAudioQuality;

    private final List<SaveAudioFormat> mFormatList = new ArrayList<>();

    private final List<SaveAudioQuality> mSaveQuality = new ArrayList<>();

    private SaveFormatAdapter mSaveAudioFormatAdapter;

    private SaveQualityAdapter mSaveAudioQualityAdapter;

    /**
     * Receives the OK result; when null, OK only dismisses the dialog.
     */
    private onSelectListener mListener;

    private int mSortChoice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes are not applied
        // against a container; sizing is done on the window in setWindowStyle instead.
        return inflater.inflate(R.layout.fragment_select_format, null);
    }

    /**
     * Makes the dialog fill the screen: MATCH_PARENT in both directions, centered. With null input
     * it returns a fresh LayoutParams without these settings.
     */
    protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams lp) {
        if (lp == null) {
            return new WindowManager.LayoutParams();
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    protected void setWindowStyle(Window window) {
        if (window == null || getContext() == null) return;
        // A transparent background and zero decor padding let the layout's own content reach the
        // screen edges instead of sitting inside the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(getLayoutParams(window.getAttributes()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog() is dereferenced directly, so this fragment must be shown as a dialog.
        setWindowStyle(getDialog().getWindow());
        initData(view.getContext(), false);
        initView();
    }

    /**
     * Clears both lists before refilling them, so repeated calls never duplicate entries. With
     * compressFixed true the quality list holds three entries (same as input, super high, high);
     * otherwise it holds five.
     */
    private void initData(Context context, boolean compressFixed) {
        mFormatList.clear();
        mFormatList.add(SaveAudioFormat.MP3);
        mFormatList.add(SaveAudioFormat.AAC);
        mFormatList.add(SaveAudioFormat.M4A);
        mFormatList.add(SaveAudioFormat.WAV);
        mFormatList.add(SaveAudioFormat.FLAC);
        mFormatList.add(SaveAudioFormat.AC3);
        mFormatList.add(SaveAudioFormat.WMA);

        mSaveQuality.clear();
        mSaveQuality.add(SaveAudioQuality.mSameAsInput);
        mSaveQuality.add(SaveAudioQuality.mSuperHigh);
        mSaveQuality.add(SaveAudioQuality.mHigh);
        if (!compressFixed) {
            mSaveQuality.add(SaveAudioQuality.mMiddle);
            mSaveQuality.add(SaveAudioQuality.mLow);
        }
    }

    private void initView() {
        rvAudioFormat.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvAudioQuality.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        mSaveAudioFormatAdapter = new SaveFormatAdapter(getContext(), mFormatList);
        rvAudioFormat.setAdapter(mSaveAudioFormatAdapter);
        // MP3, the first entry, starts selected, and the first quality below likewise, so OK has a
        // position to read even if the user taps nothing.
        mSaveAudioFormatAdapter.setSelectPos(0);
        mSaveAudioFormatAdapter.setOnItemClickListener(this);

        mSaveAudioQualityAdapter = new SaveQualityAdapter(getContext(), mSaveQuality);
        rvAudioQuality.setAdapter(mSaveAudioQualityAdapter);
        mSaveAudioQualityAdapter.setSelectPos(0);
        mSaveAudioQualityAdapter.setOnItemClickListener(this);
    }

    @OnClick({R.id.tvCancel, R.id.tvOk})
    void onClick(View v) {
        // Cancel, or OK with no listener, only dismisses; OK with a listener reads the current
        // choice from both adapters.
        if (v.getId() != R.id.tvCancel && mListener != null) {
            SaveAudioFormat formatBean = mSaveAudioFormatAdapter.getItem(mSaveAudioFormatAdapter.getSelectPos());
            SaveAudioQuality qualityBean = mSaveAudioQualityAdapter.getItem(mSaveAudioQualityAdapter.getSelectPos());
            // Only the format's codecId is passed on, while the quality goes out as the whole
            // object.
            mListener.onFormatSelected(formatBean.codecId, qualityBean);
        }
        // dismissAllowingStateLoss still closes the dialog if the click lands after the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    public void setListener(onSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Quality-list clicks change nothing here. Example: tapping position 5 (AC3, after MP3,
        // AAC, M4A, WAV, FLAC) passes true, so the quality list shrinks to three entries.
        if (adapter == mSaveAudioFormatAdapter) {
            // AC3 offers only the higher quality choices
            initData(getContext(), mFormatList.get(position).codecId == SaveAudioFormat.AC3.codecId);
            // Resetting to 0 keeps the selection inside a list that may have shrunk from five
            // entries to three, for example after low at index 4 had been picked.
            mSaveAudioQualityAdapter.setSelectPos(0);
        }
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int id) {
        return false;
    }

    /**
     * Callback through which OK delivers the chosen codec id and quality.
     */
    public interface onSelectListener {
        void onFormatSelected(int codecId, SaveAudioQuality saveAudioQuality);
    }
}
