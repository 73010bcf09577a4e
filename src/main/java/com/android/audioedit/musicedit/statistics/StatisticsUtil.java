package com.android.audioedit.musicedit.statistics;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.audioedit.musicedit.ui.RateUsFragment;
import com.android.audioedit.musicedit.util.PrefUtil;

/**
 * Stand-in for the analytics and crash-report service: events and exceptions are only logged,
 * nothing is sent. showRate decides whether the rate prompt is due after a successful save.
 */
public class StatisticsUtil {
    private static final String TAG = "StatisticsUtil";
    /**
     * The rate prompt shows on every this-many-th successful save until the user has rated.
     */
    private static final int RATE_EVERY_SAVES = 3;
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final StatisticsUtil sInstance = new StatisticsUtil();

    public static StatisticsUtil getInstance() {
        return sInstance;
    }

    private StatisticsUtil() {
    }

    public void init(Context context) {
        Log.i(TAG, "init: analytics disabled");
    }

    public void sendEvent(Context context, String eventId, String value) {
        Log.i(TAG, "event " + eventId + " = " + value);
    }

    public void reportException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    /**
     * Callers count the save (PrefUtil.setSaveSuccessCount) before calling this.
     */
    public void showRate(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Once the user has rated, the prompt never shows again.
        if (PrefUtil.getBoolean(activity, PrefUtil.KEY_HAVE_RATE, false)) {
            return;
        }
        int count = PrefUtil.getSaveSuccessCount(activity);
        // With 3, counts 3, 6 and 9 show it and 4 does not; 0, no save counted yet, never does.
        if (count > 0 && count % RATE_EVERY_SAVES == 0) {
            new RateUsFragment().show(activity.getSupportFragmentManager(), "RateUsFragment");
        }
    }
}
