package com.android.audioedit.musicedit.backpress;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands Back to the fragments of a manager, the most recently added first; the first visible
 * FragmentBackHandler that consumes it stops the walk.
 */
public class BackHandlerHelper {

    /**
     * @return true when a fragment of the activity's support fragment manager consumed Back
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        // A null activity counts as Back not consumed.
        return activity != null && handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Child fragment managers are not walked; only this manager's own fragments are asked.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isFragmentBackHandled(fragments.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A hidden fragment, or a pager page that is not the current one (user visible hint false),
     * is skipped.
     */
    @SuppressWarnings("deprecation")
    public static boolean isFragmentBackHandled(Fragment fragment) {
        // onBackPressed is tested last, so a fragment that is null, hidden, not current or not a
        // handler is never asked and cannot consume Back as a side effect.
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof FragmentBackHandler
                && ((FragmentBackHandler) fragment).onBackPressed();
    }
}
