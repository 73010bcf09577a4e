/*
 * Shows the settings screen as a list of rows, each a SettingItem tagged with one of the ID
 * constants. onCreate builds the rows in getData, whose contents depend on
 * FlavorUtil.isGoogleFlavor(). It hands them to a SettingAdapter and registers the activity as
 * that adapter's click listener. onItemClick dispatches on the tapped item's id to open a policy
 * page, compose a feedback email, share a store link, show the rating dialog, copy the support
 * number or open the system's app details screen.
 */
package com.android.audioedit.musicedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.SettingAdapter;
import com.android.audioedit.musicedit.util.ClipBoardUtil;
import com.android.audioedit.musicedit.util.EmailUtil;
import com.android.audioedit.musicedit.util.FlavorUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.PolicyUtil;
import com.android.audioedit.musicedit.util.ShareUtils;
import com.android.audioedit.musicedit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends BaseActivity implements AdapterListener {
    /**
     * Ids name a row's meaning, not its position: the row set differs by flavor, so onItemClick
     * must compare item.id rather than the list index.
     */
    private static final int ID_SHARE_APP = 0;
    private static final int ID_SCORE = 1;
    private static final int ID_PRIVACY = 2;
    private static final int ID_SETTING_PRIVACY = 3;
    private static final int ID_DECLARE = 4;
    private static final int ID_SUPPORT = 5;
    private static final int ID_VERSION = 6;
    private static final int ID_FEEDBACK = 7;

    /**
     * Appended to the share text when FlavorUtil.isGoogleFlavor() is true; HUAWEI_SHARE_APP is
     * used otherwise.
     */
    private static final String GOOGLE_SHARE_APP = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";

    private static final String HUAWEI_SHARE_APP = "https://appgallery.cloud.huawei.com/ag/n/app/YOUR_APP_ID?locale=zh_CN&source=appshare&subsource=YOUR_APP_ID";

    @BindView(R.id.rvSet)
    RecyclerView rvSet;

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;

    private SettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // tvTitle and rvSet are used right after setContentView, so their binding must already be
        // done at this point.
        tvTitle.setText(R.string.setting);
        mAdapter = new SettingAdapter(this, this.getData());
        mAdapter.setOnItemClickListener(this);
        rvSet.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSet.setAdapter(mAdapter);
    }

    /**
     * Row order is share, rate and privacy policy, then feedback only when isGoogleFlavor(), then
     * system settings, then disclaimer and support number only when it is false, and last the
     * version. Example: the Google flavor yields six rows, and any other flavor yields seven.
     */
    private List<SettingAdapter.SettingItem> getData() {
        List<SettingAdapter.SettingItem> data = new ArrayList<>();
        // share app
        SettingAdapter.SettingItem item = new SettingAdapter.SettingItem();
        item.id = ID_SHARE_APP;
        item.iconResId = R.mipmap.ic_setting_share;
        item.text = getString(R.string.share_app);
        data.add(item);
        // score
        SettingAdapter.SettingItem itemScore = new SettingAdapter.SettingItem();
        itemScore.id = ID_SCORE;
        itemScore.iconResId = R.mipmap.ic_setting_score;
        itemScore.text = getString(R.string.rate);
        data.add(itemScore);
        // private policy
        SettingAdapter.SettingItem itemPrivacy = new SettingAdapter.SettingItem();
        itemPrivacy.id = ID_PRIVACY;
        itemPrivacy.iconResId = R.mipmap.ic_setting_privacy;
        itemPrivacy.text = getString(R.string.policy);
        data.add(itemPrivacy);

        if (FlavorUtil.isGoogleFlavor()) {
            SettingAdapter.SettingItem itemFeedback = new SettingAdapter.SettingItem();
            itemFeedback.id = ID_FEEDBACK;
            itemFeedback.iconResId = R.mipmap.ic_feedback;
            itemFeedback.text = getString(R.string.feedback);
            data.add(itemFeedback);
        }


        // setting privacy
        SettingAdapter.SettingItem itemSettingPrivacy = new SettingAdapter.SettingItem();
        itemSettingPrivacy.id = ID_SETTING_PRIVACY;
        itemSettingPrivacy.iconResId = R.mipmap.ic_setting_power;
        itemSettingPrivacy.text = getString(R.string.system_policy);
        data.add(itemSettingPrivacy);

        // disclaimer and QQ number only outside the Google flavor
        if (!FlavorUtil.isGoogleFlavor()) {
            SettingAdapter.SettingItem itemDisclaimer = new SettingAdapter.SettingItem();
            itemDisclaimer.id = ID_DECLARE;
            itemDisclaimer.iconResId = R.mipmap.ic_setting_disclaimer;
            itemDisclaimer.text = getString(R.string.declare);
            data.add(itemDisclaimer);

            // add QQ number
            SettingAdapter.SettingItem itemQQ = new SettingAdapter.SettingItem();
            itemQQ.id = ID_SUPPORT;
            itemQQ.iconResId = R.mipmap.icon_set_qq;
            itemQQ.text = getString(R.string.support_number);
            // desc is the value onItemClick copies to the clipboard when this row is tapped.
            itemQQ.desc = "1234567890";
            data.add(itemQQ);
        }

        // version name
        SettingAdapter.SettingItem itemVersion = new SettingAdapter.SettingItem();
        itemVersion.id = ID_VERSION;
        itemVersion.iconResId = R.mipmap.icon_info1;
        itemVersion.text = getString(R.string.version);
        // The feedback email repeats this same version literal, so changing one leaves the other
        // unchanged.
        itemVersion.desc = "1.0.6.vivo";
        data.add(itemVersion);

        return data;
    }

    @OnClick({R.id.ivTitleBack})
    void onClick(View v) {
        // Only the title back arrow is bound to this handler, and it closes the screen.
        if (v.getId() == R.id.ivTitleBack) {
            finish();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The cast holds because this listener is registered only on the SettingAdapter from
        // onCreate; a null item at that position is ignored.
        SettingAdapter.SettingItem item = ((SettingAdapter) adapter).getItem(position);
        if (item == null) {
            return;
        }

        // ID_VERSION and any unlisted id fall through every branch with no action.
        if (item.id == ID_DECLARE) {
            Bundle bundle = new Bundle();
            // PolicyFragment receives its page address and title through these two bundle keys;
            // the disclaimer page is loaded from the app's assets.
            bundle.putString("KEY_CONTENT_URL", "file:///android_asset/disclaimer.html");
            bundle.putString("KEY_TITLE", getString(R.string.declare));
            FragmentRoute.addFragment(this, PolicyFragment.class, bundle);
        } else if (item.id == ID_FEEDBACK) {
            // The body leaves blank lines for the user's text above the device details: the SDK
            // level fills %d, and the version, device and model fill the %s slots, using the
            // default locale.
            String message = String.format(Locale.getDefault(),
                    "feedback or report problem to us: \n\n\n\n\napp version: %s\n android os: %d\n device: %s\n model: %s",
                    "1.0.6.vivo", Build.VERSION.SDK_INT, Build.DEVICE, Build.MODEL);
            EmailUtil.share2Email(this, new String[]{"feedback@mail.example"}, message, "Feedback ", null);
        } else if (item.id == ID_SHARE_APP) {
            String url;
            // The shared text is the localized description followed by the store link that matches
            // the flavor.
            if (FlavorUtil.isGoogleFlavor()) {
                url = getString(R.string.set_share_desc) + GOOGLE_SHARE_APP;
            } else {
                url = getString(R.string.set_share_desc) + HUAWEI_SHARE_APP;
            }
            ShareUtils.shareText(this, url);
        } else if (item.id == ID_SCORE) {
            RateUsFragment rateUsFragment = new RateUsFragment();
            rateUsFragment.show(getSupportFragmentManager(), "RateUsFragment");
        } else if (item.id == ID_SUPPORT) {
            // copy the support number to the clipboard
            ClipBoardUtil.setPlainTextToClipBoard(this, item.desc);
            ToastUtils.show(this, getString(R.string.have_copied));
        } else if (item.id == ID_PRIVACY) {
            // show private policy
            String privacyUrl = PolicyUtil.getPolicyFileName();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CONTENT_URL", privacyUrl);
            bundle.putString("KEY_TITLE", getString(R.string.policy));
            FragmentRoute.addFragment(this, PolicyFragment.class, bundle);
        } else if (item.id == ID_SETTING_PRIVACY) {
            // open the system app details settings
            SettingActivity.gotoAppDetailIntent(this);
        }
    }

    /**
     * Opens the system details screen for this app by passing a package: URI built from the
     * activity's package name; startActivity throws ActivityNotFoundException if nothing handles
     * the intent.
     */
    public static void gotoAppDetailIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int id) {
        return false;
    }
}
