package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Stand-in for the Android-PickerView library's OptionsPickerView: a dialog with up to three
 * columns (NumberPickers, each followed by its label) built from the given lists. Turning a
 * column reports all positions to the change listener; OK reports them to the select listener.
 */
public class OptionsPickerView<T> {
    private final NumberPicker[] mPickers = new NumberPicker[3];
    private final TextView[] mLabels = new TextView[3];
    private final AlertDialog mDialog;

    public OptionsPickerView(Context context, String title, String[] labels,
                             final OnOptionsSelectListener selectListener,
                             final OnOptionsSelectChangeListener changeListener) {
        final LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        for (int i = 0; i < mPickers.length; i++) {
            mPickers[i] = new NumberPicker(context);
            mPickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mPickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (changeListener != null) {
                    changeListener.onOptionsSelectChanged(option(0), option(1), option(2));
                }
            });
            mLabels[i] = new TextView(context);
            mLabels[i].setText(labels[i]);
            content.addView(mPickers[i]);
            content.addView(mLabels[i]);
        }
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (selectListener != null) {
                        selectListener.onOptionsSelect(option(0), option(1), option(2), content);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Fills the columns; a null or empty list hides its column, which then reports 0. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        setColumn(0, options1Items);
        setColumn(1, options2Items);
        setColumn(2, options3Items);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        // NumberPicker clamps values outside its range.
        mPickers[0].setValue(option1);
        mPickers[1].setValue(option2);
        mPickers[2].setValue(option3);
    }

    public void show() {
        mDialog.show();
    }

    private void setColumn(int column, List<T> items) {
        NumberPicker picker = mPickers[column];
        boolean shown = items != null && !items.isEmpty();
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        mLabels[column].setVisibility(shown ? View.VISIBLE : View.GONE);
        // Displayed values go before a new range, so the old array never has to fit it.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown ? items.size() - 1 : 0);
        if (shown) {
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = String.valueOf(items.get(i));
            }
            picker.setDisplayedValues(texts);
        }
        // Set after the range, which may otherwise turn wrapping back on.
        picker.setWrapSelectorWheel(false);
    }

    private int option(int column) {
        return mPickers[column].getValue();
    }
}
