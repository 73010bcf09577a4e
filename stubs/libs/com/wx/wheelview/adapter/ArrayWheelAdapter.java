package com.wx.wheelview.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Stand-in for the WheelView library's ArrayWheelAdapter: holds the items a
 * {@link com.wx.wheelview.widget.WheelView} shows, each drawn as its {@code toString()}.
 */
public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {

    public ArrayWheelAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
