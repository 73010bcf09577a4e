package com.android.audioedit.musicedit.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.ShareUtils;

/**
 * Asks the user to rate the app. "Rate now" opens the store page and remembers that the user has
 * rated (PrefUtil.KEY_HAVE_RATE), so StatisticsUtil.showRate asks no more; "Later" only closes.
 */
public class RateUsFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate_us, null);
    }

    @OnClick({R.id.tvCancel, R.id.tvOk})
    void onClick(View v) {
        Context context = getContext();
        // A null context means Rate now only closes the dialog.
        if (v.getId() == R.id.tvOk && context != null) {
            // The flag is stored before the store is opened, so it stays set whatever toMarket
            // does.
            PrefUtil.setBoolean(context, PrefUtil.KEY_HAVE_RATE, true);
            ShareUtils.toMarket(context, context.getPackageName());
        }
        // Both buttons close the dialog.
        dismissAllowingStateLoss();
    }
}
