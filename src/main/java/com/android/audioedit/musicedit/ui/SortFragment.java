/*
 * Sort-order dialog built around one RadioGroup. setSortChoice must be called before the view is
 * created, and onViewCreated then checks the button at that index; the default is 0, the first
 * button. On OK, the checked button's position in the group is reported as the sort type. This
 * matches the sort types only while the buttons are the group's direct children, in order, with no
 * other views among them. Cancel, or OK with nothing checked, just dismisses the dialog.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;

/**
 * Dialog for choosing the audio sort order. The radio buttons are in sort-type order (0 newest
 * first … 5 shortest first, see LocalAudioSortUtil); OK reports the checked index, Cancel only
 * dismisses.
 */
public class SortFragment extends BaseDialogFragment {

    @BindView(R.id.rgSort)
    RadioGroup rgSort;

    /**
     * This is an index into rgSort's children. For example, 2 checks the third button.
     */
    private int mSortChoice;
    private onSelectListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getChildAt returns null for an index outside the group. The instanceof test then fails
        // and no button is checked.
        View choice = rgSort.getChildAt(mSortChoice);
        if (choice instanceof RadioButton) {
            ((RadioButton) choice).setChecked(true);
        }
    }

    public void setSortChoice(int sortChoice) {
        mSortChoice = sortChoice;
    }

    public void setListener(onSelectListener listener) {
        mListener = listener;
    }

    @OnClick({R.id.tvCancel, R.id.tvOk})
    void onClick(View v) {
        if (v.getId() == R.id.tvOk && mListener != null) {
            // The id is -1 when nothing is checked, so findViewById gives null and indexOfChild
            // gives -1. For example, the third button checked gives 2.
            int sortType = rgSort.indexOfChild(rgSort.findViewById(rgSort.getCheckedRadioButtonId()));
            // -1 reports nothing, and the dialog still closes.
            if (sortType >= 0) {
                mListener.onSortChanged(sortType);
            }
        }
        // The dialog is dismissed on both buttons, whether or not a listener was set.
        dismissAllowingStateLoss();
    }

    /**
     * Called once per OK press, with the 0-based index of the checked button.
     */
    public interface onSelectListener {
        void onSortChanged(int sortType);
    }
}
