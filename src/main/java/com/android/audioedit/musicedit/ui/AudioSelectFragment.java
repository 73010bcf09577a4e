/*
 * Lets the user pick local audio files, from tabbed lists or the system content picker, and then
 * passes the selection to the tool chosen on the home screen. The arguments read in initData steer
 * the rest. mHomeIndex picks the fragment that "next step" opens, or starts a save directly for
 * indices 6 and 15. The selection lives in the MediaSelectManager singleton, which the tab pages
 * also use. This fragment redraws its count badge, last-selected name and preview list from it.
 * Scan progress comes through a LocalMediaManager listener, added in onViewCreated and removed in
 * onDestroy.
 */
package com.android.audioedit.musicedit.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.AudioSelectPreviewAdapter;
import com.android.audioedit.musicedit.adapter.AudioSelectViewPagerAdapter;
import com.android.audioedit.musicedit.backpress.BackHandlerHelper;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.event.AudioSelectEvent;
import com.android.audioedit.musicedit.event.ChangeAudioSelectTabEvent;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.android.audioedit.musicedit.task.SimpleAudioInfoCallback;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.MediaUtil;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.SoftKeyboardUtil;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class AudioSelectFragment extends BaseFragment implements AdapterListener, LocalMediaManager.OnMediaManagerListener {

    /**
     * Argument key for the home tool index. It picks the branch that next step takes in onClick,
     * and the values 2, 6 and 15 also change validation or saving.
     */
    public static final String KEY_HOME_CLICK_INDEX = "KEY_HOME_CLICK_INDEX";
    public static final String KEY_TITLE = "KEY_TITLE";
    /**
     * When true, next step skips the per-tool routing. It only hands the selection over and posts
     * an AudioSelectEvent.
     */
    public static final String KEY_NEED_SEND_EVENT = "KEY_NEED_SEND_EVENT";
    /**
     * Suffix filter given to the page adapter. The value "mp3", in any case, also narrows the MIME
     * type sent to the system picker.
     */
    public static final String KEY_FILTER_AUDIO_SUFFIX = "KEY_FILTER_AUDIO_SUFFIX";

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tvNextStep)
    AppCompatTextView tvNextStep;
    @BindView(R.id.rlLoading)
    RelativeLayout rlLoading;
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    @BindView(R.id.tvProgress)
    AppCompatTextView tvProgress;
    @BindView(R.id.llBottom)
    ConstraintLayout llBottom;
    @BindView(R.id.tvSelectCount)
    AppCompatTextView tvSelectCount;
    @BindView(R.id.tvLastSelectAudio)
    AppCompatTextView tvLastSelectAudio;
    @BindView(R.id.rlSelected)
    RelativeLayout rlSelected;
    @BindView(R.id.rvSelectedAudio)
    RecyclerView rvSelectedAudio;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.ivFolder)
    AppCompatImageView ivFolder;
    @BindView(R.id.ivRight)
    AppCompatImageView ivRight;

    private AudioSelectViewPagerAdapter mPageAdapter;
    private AudioSelectPreviewAdapter selectPreviewAdapter;

    /**
     * Persisted through PrefUtil. It is loaded in onViewCreated and replaced by the sort dialog's
     * callback.
     */
    private int mSortType = 0;
    private String mTitle;
    /**
     * Stays 0 when there are no arguments, and getInt also returns 0 for a missing key, so next
     * step then routes to AudioCutFragment.
     */
    private int mHomeIndex = 0;
    private long mStart;
    private boolean mNeedSendEvent;
    private String mAudioSuffix;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Start time that onResume subtracts to log the milliseconds from inflation to resume.
        mStart = System.currentTimeMillis();
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_audio_select, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Must run before the title and pager setup below, because both read the fields it fills.
        initData();

        // Both stay hidden until updateUI finds a non-empty selection or the user opens the panel.
        tvSelectCount.setVisibility(View.GONE);
        rlSelected.setVisibility(View.GONE);

        if(TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mContext.getString(R.string.audio_select));
        } else {
            tvTitle.setText(mTitle);
        }

        ivRight.setVisibility(View.VISIBLE);
        ivFolder.setVisibility(View.VISIBLE);

        // Registers for scan progress callbacks. onDestroy removes the listener again.
        LocalMediaManager.getInstance().addListener(this);
        // The overlay shows only if LocalMediaManager is still scanning, so it stays hidden when
        // the scan finished earlier.
        showLoadingLayout();
        mSortType = PrefUtil.getSortType(mContext);

        // Seeded with the current selection, which may already hold items picked before this
        // fragment opened.
        selectPreviewAdapter = new AudioSelectPreviewAdapter(mContext, MediaSelectManager.getInstance().getSelectedMedia());
        selectPreviewAdapter.setOnItemClickListener(this);
        rvSelectedAudio.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvSelectedAudio.setAdapter(selectPreviewAdapter);

        // Runs after initData, so the pager adapter gets the home index and suffix before it
        // builds pages.
        initViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("AudioSelectFragment", "onResume = " + (System.currentTimeMillis() - mStart));
    }

    private void initViewPager() {
        mPageAdapter = new AudioSelectViewPagerAdapter(mContext, getChildFragmentManager());
        mPageAdapter.setHomeIndex(mHomeIndex);
        mPageAdapter.setFilterAudioSuffix(mAudioSuffix);
        viewPager.setAdapter(mPageAdapter);
        // Keeps up to three pages on each side of the current one alive, so swiping does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires. A cancelled pick delivers a null uri,
     * which handleSelectAudio ignores.
     */
    private final ActivityResultLauncher<String> mGetContent =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                handleSelectAudio(uri);
            });

    /**
     * With no arguments the fields keep their defaults: null title, index 0, no event, no suffix
     * filter.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            mTitle = bundle.getString(KEY_TITLE);
            mHomeIndex = bundle.getInt(KEY_HOME_CLICK_INDEX);
            mNeedSendEvent = bundle.getBoolean(KEY_NEED_SEND_EVENT);
            mAudioSuffix = bundle.getString(KEY_FILTER_AUDIO_SUFFIX);
        }
    }

    /**
     * Also called when progress reaches 100, so the overlay hides once isAudioLoading turns false.
     */
    private void showLoadingLayout() {
        rlLoading.setVisibility(LocalMediaManager.getInstance().isAudioLoading()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Next step is enabled only when at least one file is selected.
     */
    private void updateSelectBtn() {
        tvNextStep.setEnabled(MediaSelectManager.getInstance().getSelectedCount() > 0);
    }

    @Override
    public void onAddMedia(BaseFile mediaFile) {
        // Adding a file collapses the expanded preview panel and then refreshes the badge and
        // list.
        rlSelected.setVisibility(View.GONE);
        updateUI();
    }

    @Override
    public void onRemoveMedia(BaseFile mediaFile) {
        // The panel is hidden only once the selection is empty, so removing items from the preview
        // list keeps it open while any remain.
        super.onRemoveMedia(mediaFile);
        updateUI();
        if(MediaSelectManager.getInstance().getSelectedCount() == 0) {
            rlSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every selection-dependent view from MediaSelectManager. For example, with three
     * selected the badge shows "3" and next step is enabled; with none the badge is hidden but its
     * text is "0".
     */
    private void updateUI() {
        int size = MediaSelectManager.getInstance().getSelectedCount();
        tvSelectCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        tvSelectCount.setText(String.valueOf(size));

        selectPreviewAdapter.setData(MediaSelectManager.getInstance().getSelectedMedia());

        BaseFile lastSelectedAudio = MediaSelectManager.getInstance().getLastSelectedAudio();
        if(lastSelectedAudio == null) {
            tvLastSelectAudio.setText("");
        } else {
            // Shows only the file name, so the path /sdcard/Music/a.mp3 displays as a.mp3.
            String audioName = new File(lastSelectedAudio.getPath()).getName();
            tvLastSelectAudio.setText(audioName);
        }

        updateSelectBtn();
    }

    /**
     * Calls onDestroy directly on each created child page and on itself before removing the
     * fragment through FragmentRoute. The LocalMediaManager listener is therefore dropped at once.
     * Pages not yet created return null and are skipped.
     */
    private void removeSelf(boolean addAnim) {
        for(int i = 0; i < mPageAdapter.getCount(); ++i) {
            Fragment fragment = mPageAdapter.getFragment(i);
            if(fragment != null) fragment.onDestroy();
        }
        onDestroy();
        FragmentRoute.directRemoveFragment(getActivity(), this, addAnim);
    }

    /**
     * The selection is copied into AudioItemManager before it is cleared. Swapping those two calls
     * would hand over an empty list.
     */
    private void gotoNextPage() {
        removeSelf(false);
        AudioItemManager.getInstance().addAudioFiles(
                MediaSelectManager.getInstance().getSelectedMedia(), false);
        MediaSelectManager.getInstance().clearSelected();
    }

    /**
     * Child pages get the back press first. If none handles it and the base class also declines,
     * the selection is cleared and the fragment removes itself. The method returns true on every
     * path.
     */
    @Override
    public boolean onBackPressed() {
        for(int i = 0; i < mPageAdapter.getCount(); ++i) {
            Fragment fragment = mPageAdapter.getFragment(i);
            if (fragment != null && BackHandlerHelper.isFragmentBackHandled(fragment)) {
                return true;
            }
        }

        if (!super.onBackPressed()) {
            MediaSelectManager.getInstance().clearSelected();
            removeSelf(true);
        }
        return true;
    }

    @OnClick({R.id.tvNextStep, R.id.ivTitleBack, R.id.llBottom, R.id.ivRight, R.id.rlSelected, R.id.ivFolder})
    void onClick(View view) {
        // Ignores clicks once the activity is gone or finishing, since every branch below uses it
        // or routes fragments.
        FragmentActivity activity = getActivity();
        if(activity == null || activity.isFinishing()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.ivTitleBack) {
            MediaSelectManager.getInstance().clearSelected();
            removeSelf(true);
        } else if(id == R.id.tvNextStep) {
            mAudioPlayer.pause();
            // This path comes before the count check, so the event is posted even when nothing is
            // selected.
            if(mNeedSendEvent) {
                gotoNextPage();
                mEventBus.post(new AudioSelectEvent());
                return;
            }
            int size = MediaSelectManager.getInstance().getSelectedCount();
            if(size == 0) {
                ToastUtils.show(mContext, mContext.getString(R.string.please_select_audio));
                return;
            } else if(mHomeIndex == 2 && size < 2) {
                ToastUtils.show(mContext, mContext.getString(R.string.at_least_two_audio));
                return;
            }

            // Writes the index back into the same arguments bundle that the next fragment
            // receives. Without arguments, null is passed on.
            Bundle bundle = getArguments();
            if(bundle != null) {
                bundle.putInt(KEY_HOME_CLICK_INDEX, mHomeIndex);
            }

            // Any index without a branch below passes validation but then does nothing.
            if (mHomeIndex == 0) {
                gotoNextPage();
                FragmentRoute.addFragment(getActivity(), AudioCutFragment.class, bundle);
            } else if (mHomeIndex == 1) {
                gotoNextPage();
                FragmentRoute.addFragment(getActivity(), AudioMergeFragment.class, bundle);
            } else if(mHomeIndex == 2) {
                gotoNextPage();
                FragmentRoute.addFragment(getActivity(), AudioMixFragment.class, bundle);
            } else if(mHomeIndex == 4) {
                // Conversion does not call gotoNextPage, so the selection stays in
                // MediaSelectManager. This fragment is removed only after a format is chosen in
                // the dialog.
                runAfterShowAd(new Runnable() {
                    @Override
                    public void run() {
                        SelectFormatFragment selectFormatFragment = new SelectFormatFragment();
                        selectFormatFragment.setListener((codecId, quality) -> {
                            // A fresh bundle that shadows the outer one, carrying only the codec
                            // id and quality text for AudioConvertFragment.
                            Bundle bundle = new Bundle();
                            bundle.putInt("KEY_AUDIO_CONVERT_CODEC_ID", codecId);
                            bundle.putString("KEY_AUDIO_CONVERT_QUALITY", quality.toString());
                            removeSelf(false);
                            FragmentRoute.addFragment(AudioSelectFragment.this.getActivity(),
                                    AudioConvertFragment.class, bundle);
                        });
                        selectFormatFragment.show(activity.getSupportFragmentManager(), "SelectFormatFragment");
                    }
                });
            } else if(mHomeIndex == 6) {
                // Reverse saves at once. AudioItemManager is reset and refilled, the selection is
                // left in place, and startAudioSave reads the getAudioSave overrides below.
                AudioItemManager.getInstance().clearItems();
                AudioItemManager.getInstance().addAudioFiles(
                        MediaSelectManager.getInstance().getSelectedMedia(), false);
                startAudioSave();
            } else if(mHomeIndex == 5) {
                gotoNextPage();
                FragmentRoute.addFragment(getActivity(), VoiceChangerFragment.class, bundle);
            } else if(mHomeIndex == 8) {
                gotoNextPage();
                FragmentRoute.addFragment(getActivity(), AudioFadeFragment.class, bundle);
            } else if(mHomeIndex == 9) {
                gotoNextPage();
                FragmentRoute.addFragment(getActivity(), AudioVolumeFragment.class, bundle);
            } else if(mHomeIndex == 16) {
                gotoNextPage();
                FragmentRoute.addFragment(getActivity(), AudioTagEditorFragment.class, bundle);
            } else if(mHomeIndex == 11) {
                gotoNextPage();
                FragmentRoute.addFragment(getActivity(), AudioPitchFragment.class, bundle);
            } else if(mHomeIndex == 15) {
                // Same direct-save path as index 6. getAudioSaveItems and getAudioSaveOutParam
                // pick the two-channel output for this index.
                AudioItemManager.getInstance().clearItems();
                AudioItemManager.getInstance().addAudioFiles(
                        MediaSelectManager.getInstance().getSelectedMedia(), false);
                startAudioSave();
            }
        } else if(id == R.id.llBottom) {
            // Toggles the preview panel. It will not open with an empty selection, but it can
            // always close.
            boolean isShow = rlSelected.getVisibility() == View.VISIBLE;
            if(!isShow && MediaSelectManager.getInstance().getSelectedCount() == 0) {
                return;
            }
            rlSelected.setVisibility(isShow ? View.GONE : View.VISIBLE);
        } else if(id == R.id.ivRight) {
            SortFragment sortFragment = new SortFragment();
            sortFragment.setSortChoice(mSortType);
            // Saves the new order, then asks each created AudioBaseSelectFragment page to re-sort.
            // Pages of other types or not yet created are skipped.
            sortFragment.setListener(sortType -> {
                mSortType = sortType;
                PrefUtil.setSortType(mContext, mSortType);
                int count = mPageAdapter.getCount();
                for(int i = 0; i < count; ++i) {
                    Fragment fragment = mPageAdapter.getFragment(i);
                    if(fragment instanceof AudioBaseSelectFragment) {
                        AudioBaseSelectFragment baseSelectFragment = (AudioBaseSelectFragment) fragment;
                        baseSelectFragment.sortComparatorChanged();
                    }
                }
            });
            sortFragment.show(activity.getSupportFragmentManager(), "sortFragment");

        } else if(id == R.id.rlSelected) {
            // Tapping the panel background closes it.
            rlSelected.setVisibility(View.GONE);
        } else if(id == R.id.ivFolder) {
            chooseAudio();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback so audio stops whenever the fragment leaves the foreground.
        mAudioPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances addListener in onViewCreated, so scan callbacks stop reaching this fragment.
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        LocalMediaManager.getInstance().removeListener(this);
    }

    @Override
    public void onAudioLoadProgress(int progress) {
        // The views are changed inside the posted runnable rather than in the callback itself.
        mHandler.post(() -> {
            // For progress 42 this shows the loading string followed by " 42%". The %% yields a
            // literal percent sign.
            String text = String.format(Locale.getDefault(),
                    "%s %d%%", mContext.getString(R.string.loading), progress);
            tvProgress.setText(text);
            pbLoad.setProgress(progress);

            if(progress == 100) {
                showLoadingLayout();
            }
        });
    }

    @Override
    public void onVideoLoadProgress(int progress) {

    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {

    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int itemViewType) {
        return false;
    }

    /**
     * Only reversing (index 6) adds a title to the save bundle. Other indices pass the base bundle
     * through unchanged.
     */
    @Override
    protected Bundle getAudioSaveBundle() {
        Bundle bundle = super.getAudioSaveBundle();
        if(mHomeIndex == 6) {
            bundle.putString(KEY_TITLE, mContext.getString(R.string.reversing));
        }
        return bundle;
    }

    @Override
    protected long getAudioSaveTotalDuration() {
        return AudioItemManager.getInstance().getTotalCutDuration();
    }

    /**
     * Builds copies of every AudioItemManager item for the save, placing each on row 0. For any
     * index other than 6 or 15 it returns an empty list. For example, two items with index 15 give
     * two copies with channels 2 and reverse false.
     */
    @Override
    protected List<AudioItem> getAudioSaveItems() {
        List<AudioItem> list = new ArrayList<>();
        if(mHomeIndex == 6
                || mHomeIndex == 15) {
            List<AudioItem> audioItemList = AudioItemManager.getInstance().getAllAudioItems();
            for(int i = 0; i < audioItemList.size(); ++i) {
                AudioItem item = new AudioItem();
                item.copy(audioItemList.get(i));
                item.setRow(0);
                item.setReverse(mHomeIndex == 6);
                if(mHomeIndex == 15) {
                    // The service gives a single item's channel count to the output, so ask for two.
                    item.setChannels(2);
                }
                list.add(item);
            }
        }
        return list;
    }

    @Override
    protected AudioSaveParam getAudioSaveOutParam() {
        // The output path comes from the last item. The result is null when there are no items or
        // the index is neither 6 nor 15.
        AudioItem item = AudioItemManager.getInstance().getLastAudioItem();
        if(item == null) return null;

        if(mHomeIndex == 6) {
            return SaveUtil.getReverseSavePath(mContext, item.getPath());
        } else if(mHomeIndex == 15) {
            return SaveUtil.getToDoubleChannelSavePath(mContext, item.getPath());
        }
        return null;
    }

    /**
     * Lets another screen switch tabs through the EventBus. With four pages, tabIndex 4 or higher
     * is ignored.
     */
    @Subscribe
    public void onEvent(ChangeAudioSelectTabEvent event) {
        if(event.tabIndex >= mPageAdapter.getCount()) return;

        viewPager.setCurrentItem(event.tabIndex);
    }

    /**
     * Anything thrown while launching the picker is printed, not propagated, so a device with no
     * handler for the type does not crash here.
     */
    private void chooseAudio() {
        try {
            String type = "audio/*";
            // Only offer MP3 files when the selection is filtered to the mp3 suffix
            if(!TextUtils.isEmpty(mAudioSuffix) && mAudioSuffix.equalsIgnoreCase("mp3")) {
                type = "audio/mpeg";
            }
            mGetContent.launch(type);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A null uri, such as from a cancelled pick, does nothing. In single-select mode the old
     * selection is cleared first, so the new file ends up the only one selected.
     */
    private void handleSelectAudio(Uri uri) {
        if(uri != null) {
            String path = MediaUtil.getPath(mContext, uri);
            if(!TextUtils.isEmpty(path)) {
                if(!MediaSelectManager.getInstance().isMulSelMode()) {
                    MediaSelectManager.getInstance().clearSelected();
                }
                LocalAudioFile audioFile = new LocalAudioFile();
                audioFile.setTitle(FileUtil.getFileName(path));
                audioFile.setPath(path);
                jumpToNextFragment(mRoot, audioFile);
            } else {
                // The failed uri is reported to statistics, and the user sees a fixed message.
                StatisticsUtil.getInstance().reportException(
                        new Exception("handleSelectAudio get path failed uri = " + uri));
                ToastUtils.show(mContext, "get path failed");
            }
        }
    }

    /**
     * submitAudioInfoTask either returns the info here or returns null and reports later through
     * the callback. A non-null result is checked and selected right away; on null the callback
     * does the same work.
     */
    private void jumpToNextFragment(View v, LocalAudioFile baseFile) {
        AudioInfo audioInfo = ThumbnailUtils.submitAudioInfoTask(v, baseFile, new SimpleAudioInfoCallback() {
            @Override
            public void onAudioInfoSuccess(View v, BaseFile file, AudioInfo audioInfo) {
                handleItemSelect((LocalAudioFile) file);
            }

            @Override
            public void onAudioInfoFailed(View v, BaseFile file, String errorMsg) {
                showErrorMsg(errorMsg);
            }
        });
        if(audioInfo != null) {
            if(!audioInfo.isValid()) {
                showErrorMsg(audioInfo.getErrorMsg());
                return;
            }
            handleItemSelect(baseFile);
        }
    }

    /**
     * Skips work once the fragment is detached. Otherwise it toggles the file: a path already
     * selected is removed, any other is added.
     */
    private void handleItemSelect(LocalAudioFile item) {
        if(item == null || !isAdded()) return;

        if(MediaSelectManager.getInstance().isSelected(item.getPath())) {
            MediaSelectManager.getInstance().removeMedia(item);
        } else {
            MediaSelectManager.getInstance().addMedia(item);
        }

        // In single-select mode, picking a file runs next step at once, with the same validation
        // and routing as a tap.
        if(!MediaSelectManager.getInstance().isMulSelMode()) {
            tvNextStep.callOnClick();
        }
    }

    /**
     * Always shows the fixed "file broken" string resource to the user.
     */
    private void showErrorMsg(String errorMsg) {
        ToastUtils.show(mContext, getString(R.string.file_broke_can_not_edit));
    }

}
