/*
 * Walks the settings screen opened from home. It checks that the rows appear in a fixed order and
 * that each row starts the expected intent, shows the expected fragment, or writes the expected
 * clipboard text or preference. Activity launches are checked through Robolectric's queue of
 * started intents, which getNextStartedActivity drains one intent per call. The single long test
 * must therefore consume every intent in order for the final null check to hold. The page helper
 * covers the two rows that open a web page fragment, and the permissions row has its own test on a
 * SettingActivity built without an intent.
 */
package com.android.audioedit.musicedit.jobs;

import android.content.ClipboardManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.BuildConfig;
import com.android.audioedit.musicedit.JobHost;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.ui.MainActivity;
import com.android.audioedit.musicedit.ui.PolicyFragment;
import com.android.audioedit.musicedit.ui.RateUsFragment;
import com.android.audioedit.musicedit.ui.SettingActivity;
import com.android.audioedit.musicedit.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.android.audioedit.musicedit.JobHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home "Settings" -> SettingActivity: each row of this build's flavor ("vivo") clicked. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Set by each test before use; page reads it, so it must already hold the activity under test.
     */
    private SettingActivity settings;

    @Test
    public void everyRowDoesWhatItSays() throws Exception {
        JobHost.install();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(JobHost.app(), MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        JobHost.settle(500);
        tap(JobHost.find(main.getString(R.string.setting)));
        // The settings activity is built from the intent the home screen actually started, so the
        // home tap is part of what is tested.
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        JobHost.settle(300);
        RecyclerView rows = settings.findViewById(R.id.rvSet);
        List<String> texts = new ArrayList<>();
        // getChildCount counts only laid-out rows, so the seven-row list check also requires every
        // row to be on screen at once.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvText)).getText().toString());
        }
        assertEquals(Arrays.asList("Share App", "Rate Us", "Privacy Policy", "Permissions", "Disclaimer", "Support", "Version"), texts);

        tap(JobHost.find("Share App"));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must be the share description followed directly by an https link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(settings.getString(R.string.set_share_desc) + "https://"));

        tap(JobHost.find("Rate Us"));
        // The rate dialog is found by its tag in the settings activity's fragment manager, not in
        // flContent.
        RateUsFragment rate = (RateUsFragment) settings.getSupportFragmentManager().findFragmentByTag("RateUsFragment");
        tap(rate.getView().findViewById(R.id.tvOk));
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
        // The store intent must be aimed at this fixed package. Confirming also stores
        // KEY_HAVE_RATE as true and removes the dialog.
        assertEquals("com.bbk.appstore", market.getPackage());
        assertTrue(PrefUtil.getBoolean(settings, PrefUtil.KEY_HAVE_RATE, false));
        assertFalse(rate.isAdded());

        page("Privacy Policy", "policy_cn_vivo.htm");
        page("Disclaimer", "disclaimer.html");

        tap(JobHost.find("Support"));
        ClipboardManager clipboard = JobHost.app().getSystemService(ClipboardManager.class);
        // The Support row must place exactly this string as the first item of the primary clip.
        assertEquals("1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(JobHost.find(BuildConfig.VERSION_NAME).isShown());
        tap(JobHost.find("Version"));
        // This null shows that no row tapped since Rate Us started an activity, because any such
        // intent would still be waiting in the queue. Version must also open no fragment.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNull(settings.getSupportFragmentManager().findFragmentById(R.id.flContent));
    }

    /** The row opens PolicyFragment titled as the row, loading the asset page, which has text; back closes it. */
    private void page(String row, String asset) throws Exception {
        tap(JobHost.find(row));
        Fragment page = settings.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertEquals(PolicyFragment.class, page.getClass());
        assertEquals(row, ((TextView) page.getView().findViewById(R.id.tvTitle)).getText().toString());
        WebView web = page.getView().findViewById(R.id.webView);
        // Only the WebView's last requested URL is checked, so the asset is read separately below
        // to prove the page is not empty.
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = settings.getAssets().open(asset)) {
            // Tags are stripped with a simple regex, and more than 100 characters of text must
            // remain after trimming.
            assertTrue(new String(in.readAllBytes(), "UTF-8").replaceAll("<[^>]*>", "").trim().length() > 100);
        }
        tap(page.getView().findViewById(R.id.ivTitleBack));
        // Back must remove the page, so flContent is empty again before the next row is tapped.
        assertNull(settings.getSupportFragmentManager().findFragmentById(R.id.flContent));
    }

    @Test
    public void permissionsRowOpensTheAppDetails() {
        JobHost.install();
        // Built with Robolectric's default intent, this reaches the Permissions row without going
        // through home.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        JobHost.settle(300);
        tap(JobHost.find("Permissions"));
        Intent details = shadowOf(settings).getNextStartedActivity();
        // Must open the system app-details screen with a package URI for this app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + settings.getPackageName(), details.getDataString());
    }
}
