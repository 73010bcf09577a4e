package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.FileUtil;

import java.io.File;

/**
 * Dialog asking for a new file name. The name field starts with the old name without its
 * extension, and OK reports only the base name; callers add the folder and the extension.
 */
public class RenameFragment extends BaseDialogFragment {

    @BindView(R.id.etName)
    AppCompatEditText etName;

    private String mOldPath;
    private RenameCallback mCallback;

    public interface RenameCallback {
        /**
         * newName is trimmed and non-empty and has no folder or extension.
         */
        void onRename(String newName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rename, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setOldPath must be called before the view is created. Otherwise the field keeps the
        // layout text.
        if (!TextUtils.isEmpty(mOldPath)) {
            String name = FileUtil.getFileSimpleName(new File(mOldPath));
            etName.setText(name);
            // The cursor is placed after the name so typing appends to it.
            etName.setSelection(etName.length());
        }
    }

    public void setOldPath(String oldPath) {
        mOldPath = oldPath;
    }

    public void setCallback(RenameCallback callback) {
        mCallback = callback;
    }

    @OnClick({R.id.tvCancel, R.id.tvOk})
    void onClick(View v) {
        if (v.getId() == R.id.tvOk) {
            // The text is trimmed, so "  a  " reports "a" and a name of only spaces counts as
            // empty.
            String name = etName.getText() == null ? "" : etName.getText().toString().trim();
            // An empty name keeps the dialog open.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            // Without a callback, OK just closes the dialog.
            if (mCallback != null) {
                mCallback.onRename(name);
            }
        }
        // Cancel and a non-empty OK both dismiss.
        dismissAllowingStateLoss();
    }
}
