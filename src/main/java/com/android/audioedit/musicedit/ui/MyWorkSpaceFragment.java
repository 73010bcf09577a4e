/*
 * Fills a title bar and a two-page tabbed pager, then routes the back arrow. The title comes from
 * the "KEY_TITLE" argument and falls back to R.string.my_workspace when the arguments or the
 * string are missing or empty. onViewCreated gives the pager an adapter built on the child
 * fragment manager and then links the TabLayout to it, so the tab labels are read from
 * getPageTitle. The back click first offers onBackPressed a chance to handle it, and only removes
 * this fragment through FragmentRoute when that returns false.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.google.android.material.tabs.TabLayout;

/**
 * The workspace: two tabs, the saved files (MyAudioFragment) and the recordings
 * (MyRecordListFragment).
 */
public class MyWorkSpaceFragment extends BaseFragment {

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_workspace, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // A null Bundle and a missing key both give a null title, which the next line replaces
        // with the default string.
        String title = args == null ? null : args.getString("KEY_TITLE");
        tvTitle.setText(TextUtils.isEmpty(title) ? mContext.getString(R.string.my_workspace) : title);
        viewPager.setAdapter(new WorkSpacePagerAdapter(getChildFragmentManager()));
        // This has to run after setAdapter, because the tabs are built from the adapter's count
        // and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @OnClick(R.id.ivTitleBack)
    void onClick(View v) {
        // This only leaves when onBackPressed reports that it did not consume the back action.
        if (!onBackPressed()) {
            FragmentRoute.removeFragment(getActivity(), this);
        }
    }

    private class WorkSpacePagerAdapter extends FragmentPagerAdapter {

        WorkSpacePagerAdapter(FragmentManager fm) {
            // The pages come from the child fragment manager, so they belong to this fragment.
            // With this behavior only the visible page reaches RESUMED, and the other is held at
            // STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gets the record list; getCount limits positions to 0 and
            // 1.
            return position == 0 ? new MyAudioFragment() : new MyRecordListFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mContext.getString(position == 0 ? R.string.workspace : R.string.record);
        }
    }
}
