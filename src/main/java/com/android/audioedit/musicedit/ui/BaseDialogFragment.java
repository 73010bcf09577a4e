/*
 * Sets a frameless style for dialog fragments, binds their views once created, and recolours
 * AlertDialog buttons on each resume. show adds the fragment through a transaction that tolerates
 * state loss, instead of calling the framework's show. Because it skips super.show, it first sets
 * DialogFragment's private dismissed and shown-by-me flags by reflection, so later dismissal
 * behaves as if the normal show had run.
 */
package com.android.audioedit.musicedit.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.audioedit.musicedit.R;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {
    protected Unbinder mUnbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, or the style is not
        // applied.
        setStyle(STYLE_NO_FRAME, R.style.BaseDialogFragmentStyle);
    }

    @Override
    public void show(@NonNull FragmentManager fm, String tag) {
        try {
            // If a field is missing, getDeclaredField throws NoSuchFieldException. The catch below
            // swallows it, so the fragment is still added even without the flags.
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            if (dismissedField != null) {
                dismissedField.setAccessible(true);
                dismissedField.set(this, false);
            }
            if (shownByMeField != null) {
                shownByMeField.setAccessible(true);
                shownByMeField.set(this, true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, tag);
        // Committing with state loss allowed avoids an IllegalStateException when show is called
        // after the host saved its state; the add may be lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // Only AlertDialog buttons are recoloured. getButton returns null for a button the builder
        // never set, hence the checks.
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F90C4B));
            }
            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F9F9FD));
            }
        }
    }
}
