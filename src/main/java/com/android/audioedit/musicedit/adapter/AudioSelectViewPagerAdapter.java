/*
 * Builds the pages of an audio picker from a list of fragment classes and a matching list of
 * titles. A file-explorer page is added when the app targets below Android R or the device runs
 * below R. getItem creates pages on demand through Fragment.instantiate, and select-type fragments
 * get the home index and suffix filter held at that moment. So setHomeIndex and
 * setFilterAudioSuffix must be called before the pager first asks for a page. getFragment reads
 * the superclass's private fragment list through reflection, and that list is fetched again after
 * state is restored.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.ui.AudioBaseSelectFragment;
import com.android.audioedit.musicedit.ui.AudioFolderFragment;
import com.android.audioedit.musicedit.ui.AudioMediaFragment;
import com.android.audioedit.musicedit.ui.AudioRecordListFragment;
import com.android.audioedit.musicedit.ui.AudioWorkspaceFragment;
import com.android.audioedit.musicedit.ui.BaseFragment;
import com.android.audioedit.musicedit.ui.FileExplorerFragment;
import com.android.audioedit.musicedit.util.AndroidVersionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AudioSelectViewPagerAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private final List<String> mTitles;
    /**
     * These are parallel lists: index i of mFragmentClazz and index i of mTitles describe the same
     * page, so a page added to one must be added to the other at the same index.
     */
    private final List<Class<? extends BaseFragment>> mFragmentClazz;

    /**
     * Stays -1 until setHomeIndex is called, and is passed to new fragments unchanged.
     */
    private int mHomeIndex = -1;
    private String mAudioSuffix;

    /**
     * Holds the same list object as the superclass's own fragment list, so it reflects the
     * fragments the superclass has created. It stays null if the reflection failed.
     */
    private ArrayList<Fragment> mPagerFragments;

    public AudioSelectViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mFragmentClazz = new ArrayList<>();
        mFragmentClazz.add(AudioMediaFragment.class);
        mFragmentClazz.add(AudioFolderFragment.class);
        mFragmentClazz.add(AudioRecordListFragment.class);
        mFragmentClazz.add(AudioWorkspaceFragment.class);

        mTitles = new ArrayList<>();
        mTitles.add(mContext.getString(R.string.media_store));
        mTitles.add(mContext.getString(R.string.folder));
        mTitles.add(mContext.getString(R.string.record));
        mTitles.add(mContext.getString(R.string.workspace));

        // The extra page appears when either check fails. Only when the target SDK and the device
        // are both at R or later are there four pages instead of five.
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R || !AndroidVersionUtils.isROrLater()){
            mFragmentClazz.add(FileExplorerFragment.class);
            mTitles.add(mContext.getString(R.string.all_file));
        }

       initFragments();
    }

    // Reads the fragment list kept by FragmentStatePagerAdapter via reflection
    private void initFragments() {
        try {
            final Field fragmentsField = this.getClass().getSuperclass().getDeclaredField("mFragments");
            fragmentsField.setAccessible(true);
                this.mPagerFragments = (ArrayList)fragmentsField.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the field can't be read, mPagerFragments stays null and getFragment returns null.
            e.printStackTrace();
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        // Reads the field again after the superclass restores its state, so mPagerFragments points
        // to whatever list the superclass holds from then on.
        initFragments();
    }

    public void setHomeIndex(int index) {
        this.mHomeIndex = index;
    }

    @NonNull
    @Override
    public BaseFragment getItem(int position) {
        // Makes a new instance on every call; FragmentStatePagerAdapter calls this only when it
        // has no live fragment for the position.
        BaseFragment fragment = (BaseFragment) Fragment.instantiate(mContext,
                mFragmentClazz.get(position).getName());

        // Only AudioBaseSelectFragment pages get these values, and only at creation time. Later
        // setter calls do not reach fragments that already exist.
        if (fragment instanceof AudioBaseSelectFragment) {
            ((AudioBaseSelectFragment) fragment).setHomeIndex(mHomeIndex);
            ((AudioBaseSelectFragment) fragment).setFilterAudioSuffix(mAudioSuffix);
        }

        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        // After the constructor the class list is always set, so the count is either 4 or 5.
        return mFragmentClazz == null ? 0 : mFragmentClazz.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no title yields an empty string instead of an exception.
        return mTitles !=null && mTitles.size() > position ?mTitles.get(position) : "";
    }

    public Fragment getFragment(int pos) {
        // Returns null for any position at or beyond the current size of the superclass's list,
        // and null while the reflected list is unavailable.
        return mPagerFragments !=null && mPagerFragments.size() > pos ? mPagerFragments.get(pos):null;
    }

    public void setFilterAudioSuffix(String audioSuffix) {
        this.mAudioSuffix = audioSuffix;
    }
}
