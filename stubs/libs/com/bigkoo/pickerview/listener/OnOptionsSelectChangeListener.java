package com.bigkoo.pickerview.listener;

/**
 * Stand-in for the Android-PickerView library's OnOptionsSelectChangeListener: told the position
 * of each column whenever the user turns one of the options picker's columns.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
