/*
 * Callers must call setAudioFile and setErrorMsg before the view is created, because onViewCreated
 * copies them into the texts only once. Later calls do not refresh the texts, and a value left
 * null shows as an empty string.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.LocalAudioFile;

/**
 * Shows why an audio file cannot be edited: its path and the error reported by the probe.
 */
public class AudioErrorFragment extends BaseDialogFragment {

    @BindView(R.id.tvAudioName)
    AppCompatTextView tvAudioName;
    @BindView(R.id.tvError)
    AppCompatTextView tvError;

    private LocalAudioFile mAudioFile;
    private String mErrorMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so container plays no part in the root's layout parameters.
        return inflater.inflate(R.layout.fragment_audio_error, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvAudioName.setText(mAudioFile == null ? "" : mAudioFile.getPath());
        tvError.setText(mErrorMsg == null ? "" : mErrorMsg);
    }

    /**
     * Kept only in a field, not in the arguments bundle, so the value is not restored if the
     * fragment is recreated.
     */
    public void setAudioFile(LocalAudioFile audioFile) {
        mAudioFile = audioFile;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    @OnClick(R.id.tvOk)
    void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
