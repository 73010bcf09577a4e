/*
 * Opens, shows and removes fragments in the activity's R.id.flContent container, tagging each
 * added fragment with its class's full name so findFragment and the removeFragment overloads can
 * find it again. The add helpers build the fragment by reflection from that name, attach the
 * optional bundle as arguments, and differ only in animations and in whether the add goes on the
 * back stack. Every transaction uses commitAllowingStateLoss, so it is queued rather than run at
 * once and is still accepted after the activity has saved its state. A null or finishing activity
 * makes each method return early, except the findFragment lookups.
 */
package com.android.audioedit.musicedit.util;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.app.AudioEditApplication;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.ui.SaveResultFragment;

public class FragmentRoute {

    private static final String TAG = "FragmentRoute";


    /**
     * Returns null when no fragment has the class-name tag, including one whose add is still
     * queued, because commits here only run later on the main thread.
     */
    public static Fragment findFragment(FragmentActivity activity, Class<?> clazz) {
        return activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
    }

    public static Fragment findFragment(FragmentManager manager, Class<?> clazz) {
        return manager.findFragmentByTag(clazz.getName());
    }

    /**
     * Adds without a back-stack entry, so the back key and the removeFragment overloads, which
     * only pop the stack, do not take it off; directRemoveFragment does.
     */
    public static void addAudioSelectFragment(FragmentActivity activity,
                                              Class<?> clazz, Bundle bundle) {
        if(activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // Fragment.instantiate needs a public no-argument constructor; if it fails, the catch
            // below only prints the trace, so nothing is shown and the caller is not told.
            Fragment fragment = Fragment.instantiate(AudioEditApplication.getContext(),
                    clazz.getName());
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom,R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                    .add(R.id.flContent, fragment, clazz.getName())
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps and slide-from-bottom animations as addAudioSelectFragment, also with no
     * back-stack entry.
     */
    public static void addVideoSelectFragment(FragmentActivity activity,
                                              Class<?> clazz, Bundle bundle) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Fragment fragment = Fragment.instantiate(AudioEditApplication.getContext(),
                    clazz.getName());
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom,R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                    .add(R.id.flContent, fragment, clazz.getName())
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * exitAnim also fills the pop-exit slot, so it plays both when this add is replaced and when
     * its entry is popped; 0 in a slot means no animation.
     */
    public static void addFragment(FragmentActivity activity, Class<?> clazz, Bundle bundle, int enterAnim, int exitAnim) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Fragment fragment = Fragment.instantiate(AudioEditApplication.getContext(),
                    clazz.getName());
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // The back-stack entry is named after the class, but removeFragment pops only the top
            // entry and does not use this name.
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
                    .add(R.id.flContent, fragment, clazz.getName())
                    .addToBackStack(clazz.getName())
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only makes an already added, hidden fragment visible; it does not add one. fragment must be
     * non-null.
     */
    public static void showFragment(FragmentActivity activity, Fragment fragment, Bundle bundle){
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.getSupportFragmentManager().findFragmentByTag( fragment.getClass().getName());

        activity.getSupportFragmentManager().beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Same back-stack add as addFragment, with no animation in any slot.
     */
    public static void addFragmentNoAnimation(FragmentActivity activity, Class<?> clazz, Bundle bundle) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Log.i(TAG, "addFragment clazz = " + clazz.getName());
            Fragment fragment = Fragment.instantiate(AudioEditApplication.getContext(),
                    clazz.getName());
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContent, fragment, clazz.getName())
                    .addToBackStack(clazz.getName())
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Enter slots are 0, so the fragment appears at once; slide_right_out plays when it leaves or
     * is popped.
     */
    public static void addFragment(FragmentActivity activity, Class<?> clazz, Bundle bundle) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Log.i(TAG, "addFragment clazz = " + clazz.getName());
            Fragment fragment = Fragment.instantiate(AudioEditApplication.getContext(),
                    clazz.getName());
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.anim.slide_right_out, 0, R.anim.slide_right_out)
                    .add(R.id.flContent, fragment, clazz.getName())
                    .addToBackStack(clazz.getName())
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither animation nor back-stack entry; like the select helpers, only a direct removal takes
     * it off.
     */
    public static void addFragmentNoBackStack(FragmentActivity activity, Class<?> clazz, Bundle bundle) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Log.i(TAG, "addFragment clazz = " + clazz.getName());
            Fragment fragment = Fragment.instantiate(AudioEditApplication.getContext(),
                    clazz.getName());
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContent, fragment, clazz.getName())
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void addFragmentWithAnimation(FragmentActivity activity, Class<?> clazz, Bundle bundle) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Fragment fragment = Fragment.instantiate(AudioEditApplication.getContext(),
                    clazz.getName());
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in,  R.anim.slide_right_out)
                    .add(R.id.flContent, fragment, clazz.getName())
                    .addToBackStack(clazz.getName())
                    .commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that some fragment with clazz's tag exists, then pops the top back-stack entry,
     * whatever it holds. Example: with A then B added on the back stack, removeFragment(activity,
     * A.class) pops B's entry.
     */
    public static void removeFragment(FragmentActivity activity, Class<?> clazz) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(clazz.getName()) == null) {
            return;
        }
        try {
            // popBackStack throws IllegalStateException once the activity has saved its state; the
            // catch drops the pop in that case.
            fm.popBackStack();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the given instance without the back stack, so it works for fragments added by
     * addAudioSelectFragment or addFragmentNoBackStack; isAnimation adds the same
     * slide-from-bottom pair those adds use.
     */
    public static void directRemoveFragment(FragmentActivity activity, Fragment fragment, boolean isAnimation) {
        if (activity == null || activity.isFinishing() || fragment == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if(isAnimation){
            try {
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom,R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                        .remove(fragment)
                        .commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }else {
            try {
                fm.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same check-then-pop as the class overload, keyed on fragment's runtime class; fragment must
     * be non-null, and the popped entry is the top one.
     */
    public static void removeFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(fragment.getClass().getName()) == null) {
            return;
        }
        try {
            fm.popBackStack();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same KEY_AUDIO_SAVE_PATH key as gotoResultFragment and the right-slide back-stack
     * add.
     */
    public static void addAudioResultFragment(FragmentActivity activity, String path) {
        if(activity == null || activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_AUDIO_SAVE_PATH", path);
        addFragmentWithAnimation(activity, SaveResultFragment.class, bundle);
    }

    public static void gotoResultFragment(FragmentActivity activity, AudioTask task){
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Opens nothing when the task or its save parameters are null.
        if(task != null && task.getSaveParam() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_AUDIO_SAVE_PATH", task.getSaveParam().outputPath);
            addFragmentWithAnimation(activity, SaveResultFragment.class, bundle);
        }
    }
}
