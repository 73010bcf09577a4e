package com.android.audioedit.musicedit.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.event.AgreementEvent;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.PolicyUtil;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.ToastUtils;

/**
 * 展示用户协议
 */
public class AgreementFragment extends BaseFragment {
    @BindView(R.id.tvContent)
    AppCompatTextView tvContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the container's layout params are not applied to the inflated root;
        // the fragment machinery attaches the view afterwards.
        return inflater.inflate(R.layout.fragment_home_agreement, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The asset name comes from PolicyUtil, and the text is parsed as HTML so its anchor tags
        // become URLSpans that interceptHyperLink can find.
        String content = FileUtil.getAssetData(mContext, PolicyUtil.getAgreementFileName());
        tvContent.setText(Html.fromHtml(content));
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance()); //使TextView可滚动
        // Must run after setText, because it reads the spans of the text that is already set.
        interceptHyperLink(tvContent);
    }

    @OnClick({R.id.tvAgree, R.id.tvDisAgree})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAgree:
                mEventBus.post(new AgreementEvent());
                PrefUtil.setShowAgreement(mContext, false);
                FragmentRoute.removeFragment(getActivity(), this);
                break;
            case R.id.tvDisAgree:
                ToastUtils.show(mContext, "需要同意才能使用");

                // getActivity returns null once the fragment is detached, so finish is guarded.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
    }

    /**
     * 拦截超链接点击
     */
    private void interceptHyperLink(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // LinkMovementMethod extends ScrollingMovementMethod, so it replaces the method set in
        // onViewCreated but keeps scrolling and adds link clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Only a Spannable text can hold spans to swap; any other text is left unchanged.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            // With no links there is nothing to rewrite, so the text set earlier stays.
            if (urlSpans.length == 0) {
                return;
            }
            // The spans are rewritten on a copy that is set back at the end; offsets read from sp
            // stay valid because the copy holds the same characters.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan urlSpan : urlSpans) {
                // Reusing the original flags keeps the new span's behavior at its edges the same
                // as the link it replaces.
                int flags = style.getSpanFlags(urlSpan);
                String url = urlSpan.getURL();
                if (url.indexOf("file://") == 0) { //构造拦截点击事件的ClickableSpan
                    CustomUrlSpan customUrlSpan = new CustomUrlSpan(mContext, url);
                    style.setSpan(customUrlSpan, sp.getSpanStart(urlSpan),
                            sp.getSpanEnd(urlSpan), flags);
                    style.removeSpan(urlSpan);
                }
            }
            textView.setText(style);
        }
    }

    /**
     * 拦截超链接
     */
    public class CustomUrlSpan extends ClickableSpan {
        private String url;
        private Context context;

        public CustomUrlSpan(Context context, String url) {
        }

        /**
         * The click ignores which link was tapped: every replaced link opens PolicyFragment with
         * the policy asset name and the policy title in its bundle.
         */
        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CONTENT_URL", PolicyUtil.getPolicyFileName());
            bundle.putString("KEY_TITLE", getString(R.string.policy));
            FragmentRoute.addFragment(getActivity(), PolicyFragment.class, bundle);
        }
    }

    /**
     * Always returns true, reporting the back press as handled by this page.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
