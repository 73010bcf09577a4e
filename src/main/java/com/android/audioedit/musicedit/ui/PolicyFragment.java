/*
 * Title bar plus WebView page, configured entirely through the fragment's arguments. Without
 * arguments, onViewCreated returns early and leaves both the title and the WebView at their layout
 * defaults. The title falls back to an empty string. The URL is loaded only when it is not empty.
 * The back arrow removes the fragment through FragmentRoute directly, without any onBackPressed
 * check.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.FragmentRoute;

/**
 * Shows a page such as the privacy policy or the disclaimer: KEY_TITLE goes in the title bar and
 * KEY_CONTENT_URL (e.g. PolicyUtil.getPolicyFileName(), an asset URL) is loaded in a WebView.
 */
public class PolicyFragment extends BaseFragment {
    /**
     * These keys are the argument names callers must use when building the arguments Bundle.
     */
    public static final String KEY_CONTENT_URL = "KEY_CONTENT_URL";
    public static final String KEY_TITLE = "KEY_TITLE";

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_policy, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Nothing is set without arguments, so the page stays blank.
        if (args == null) {
            return;
        }
        // The default "" covers a missing key; a key stored with a null value still yields null.
        tvTitle.setText(args.getString(KEY_TITLE, ""));
        String url = args.getString(KEY_CONTENT_URL);
        if (!TextUtils.isEmpty(url)) {
            // This happens only after the early-return check, so a URL is never loaded without
            // arguments.
            webView.loadUrl(url);
        }
    }

    @OnClick(R.id.ivTitleBack)
    void onClick(View v) {
        FragmentRoute.removeFragment(getActivity(), this);
    }
}
