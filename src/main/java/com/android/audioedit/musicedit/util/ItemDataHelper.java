package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.MainHotAdapter.MainItemData;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.statistics.IStatistics;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.android.audioedit.musicedit.ui.AudioBlankFragment;
import com.android.audioedit.musicedit.ui.AudioConvertFragment;
import com.android.audioedit.musicedit.ui.AudioCutFragment;
import com.android.audioedit.musicedit.ui.AudioFadeFragment;
import com.android.audioedit.musicedit.ui.AudioMergeFragment;
import com.android.audioedit.musicedit.ui.AudioMixFragment;
import com.android.audioedit.musicedit.ui.AudioPitchFragment;
import com.android.audioedit.musicedit.ui.AudioRecordFragment;
import com.android.audioedit.musicedit.ui.AudioSelectFragment;
import com.android.audioedit.musicedit.ui.AudioTagEditorFragment;
import com.android.audioedit.musicedit.ui.AudioVolumeFragment;
import com.android.audioedit.musicedit.ui.MyWorkSpaceFragment;
import com.android.audioedit.musicedit.ui.SelectFormatFragment;
import com.android.audioedit.musicedit.ui.SettingActivity;
import com.android.audioedit.musicedit.ui.VideoSelectFragment;
import com.android.audioedit.musicedit.ui.VoiceChangerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the home-screen items and routes their clicks. Each item's id is what jumpToFragments and
 * myworkspace_jump switch on, so ids must stay unique and match those branches.
 */
public class ItemDataHelper {

    /**
     * The list order sets display order: id 3 comes first, before 0, 1 and 2.
     */
    public static List<MainItemData> getHotItems(Context context){
        List<MainItemData> mainItemDataList = new ArrayList<>();

        MainItemData data4 = new MainItemData();
        // Overwrites the instance made on the line above; only this second object is used.
        data4 = new MainItemData();
        data4.id = 3;
        data4.name = context.getString(R.string.audio_extract);
        data4.desc = context.getString(R.string.extract_desc);
        data4.backResId = R.drawable.home_item_silence_voice;
        // Two colors are filled, index 0 then index 1.
        data4.backColors = new int[2];
        data4.backColors[0] = ContextCompat.getColor(context, R.color.color_4ecdc4);
        data4.backColors[1] = ContextCompat.getColor(context, R.color.color_556270);
        data4.resId = R.mipmap.ic_main_video_to_audio;
        mainItemDataList.add(data4);

        MainItemData data1 = new MainItemData();
        data1.id = 0;
        data1.name = context.getString(R.string.audio_trim);
        data1.desc = context.getString(R.string.cut_desc);
        data1.backResId = R.drawable.home_item_edit_audio;
        data1.backColors = new int[2];
        data1.backColors[0] = ContextCompat.getColor(context, R.color.color_43C6AC);
        data1.backColors[1] = ContextCompat.getColor(context, R.color.color_F8FFAE);
        data1.resId = R.mipmap.ic_main_cut;
        // isSingleOpe marks the operation as taking one file; this matches the single-select mode
        // jumpToFragments sets for id 0.
        data1.isSingleOpe = true;
        mainItemDataList.add(data1);

        MainItemData data2 = new MainItemData();
        data2.id = 1;
        data2.name = context.getString(R.string.audio_merge);
        data2.desc = context.getString(R.string.merge_desc);
        data2.backColors = new int[2];
        data2.backColors[0] = ContextCompat.getColor(context, R.color.color_FFAFBD);
        data2.backColors[1] = ContextCompat.getColor(context, R.color.color_ffc3a0);
        data2.resId = R.mipmap.ic_main_merge;
        // No backResId is set for id 1, so it keeps whatever default MainItemData gives.
        mainItemDataList.add(data2);

        MainItemData data3 = new MainItemData();
        data3.id = 2;
        data3.name = context.getString(R.string.audio_mix);
        data3.desc = context.getString(R.string.mix_desc);
        data3.backColors = new int[2];
        data3.backResId = R.drawable.home_item_make_video;
        data3.backColors[0] = ContextCompat.getColor(context, R.color.color_3494E6);
        data3.backColors[1] = ContextCompat.getColor(context, R.color.color_EC6EAD);
        data3.resId = R.mipmap.ic_main_mix;
        mainItemDataList.add(data3);

        return mainItemDataList;
    }

    /**
     * Secondary tools. Ids are not in list order and skip 12 to 14; id 100 opens settings instead
     * of a fragment.
     */
    public static List<MainItemData> getMoreItems(Context context){
        List<MainItemData> mainItemDataList = new ArrayList<>();

        MainItemData mainItemData = new MainItemData();
        mainItemData.id = 17;
        mainItemData.name = context.getString(R.string.my_workspace);
        mainItemData.resId = R.mipmap.icon_workspace;
        mainItemDataList.add(mainItemData);

        MainItemData data16 = new MainItemData();
        data16.id = 4;
        data16.name = context.getString(R.string.format_convert);
        data16.resId = R.mipmap.ic_function_geshi;
        data16.isSingleOpe = true;
        mainItemDataList.add(data16);

        MainItemData data19 = new MainItemData();
        data19.id = 5;
        data19.name = context.getString(R.string.voice_change);
        data19.resId = R.mipmap.ic_function_biandiao;
        data19.isSingleOpe = true;
        mainItemDataList.add(data19);

        MainItemData data13 = new MainItemData();
        data13.id = 6;
        data13.name = context.getString(R.string.reverse);
        data13.resId = R.mipmap.ic_function_daofang;
        data13.isSingleOpe = true;
        mainItemDataList.add(data13);

        MainItemData data18 = new MainItemData();
        data18.id = 7;
        data18.name = context.getString(R.string.record);
        data18.resId = R.mipmap.ic_function_luyin;
        mainItemDataList.add(data18);

        MainItemData data14 = new MainItemData();
        data14.id = 8;
        // The name joins two strings with a space, for example fade_in plus " " plus fade_out.
        data14.name = context.getString(R.string.fade_in) + " "  + context.getString(R.string.fade_out);
        data14.resId = R.mipmap.ic_function_danru;
        data14.isSingleOpe = true;
        mainItemDataList.add(data14);

        MainItemData data15 = new MainItemData();
        data15.id = 9;
        data15.name = context.getString(R.string.volume_change);
        data15.resId = R.mipmap.ic_function_yinliang;
        data15.isSingleOpe = true;
        mainItemDataList.add(data15);

        MainItemData data15_2 = new MainItemData();
        data15_2.id = 16;
        data15_2.name = context.getString(R.string.music_mask);
        data15_2.resId = R.mipmap.icon_album;
        data15_2.isSingleOpe = true;
        mainItemDataList.add(data15_2);

        MainItemData data3 = new MainItemData();
        data3.id = 11;
        data3.name = context.getString(R.string.sheng_jiao_diao);
        data3.resId = R.mipmap.icon_rise;
        data3.isSingleOpe = true;
        mainItemDataList.add(data3);

        MainItemData data5 = new MainItemData();
        data5.id = 15;
        data5.name = context.getString(R.string.to_double_channel);
        data5.resId = R.mipmap.icon_double;
        // id 15 has no isSingleOpe, yet jumpToFragments still selects in single mode for it.
        mainItemDataList.add(data5);

        MainItemData data8 = new MainItemData();
        data8.id = 10;
        data8.name = context.getString(R.string.audio_blank);
        data8.resId = R.mipmap.ic_function_kongbai;
        mainItemDataList.add(data8);

        MainItemData mainItemData_setting = new MainItemData();
        // 100 keeps settings apart from the editing-tool ids, and jumpToFragments starts an
        // activity for it.
        mainItemData_setting.id = 100;
        mainItemData_setting.name = context.getString(R.string.setting);
        mainItemData_setting.resId = R.mipmap.icon_setting_black;
        mainItemDataList.add(mainItemData_setting);
        return mainItemDataList;

    }

    // Item ids are the ones assigned in getHotItems() and getMoreItems().
    public static void jumpToFragments(FragmentActivity activity, MainItemData item) {
        // The bundle is created before the null check; a null item returns before any event or
        // navigation.
        Bundle bundle = new Bundle();
        if(item == null){
            return;
        }
        int position = item.id;
        // The statistics event is sent before routing, so it fires even for ids with no branch.
        StatisticsUtil.getInstance().sendEvent(activity, "main_function", IStatistics.getMainStatisticsKey(position));
        // Every target receives the item id under KEY_HOME_CLICK_INDEX and the item name under
        // KEY_TITLE, so the shared select screen knows which tool it serves.
        bundle.putInt("KEY_HOME_CLICK_INDEX", position);
        bundle.putString("KEY_TITLE", item.name);
        // The selection mode must be set before the select screen opens: id 0 selects one file,
        // while ids 1, 2, 3 and 4 select several.
        if (position == 0) {
            MediaSelectManager.getInstance().setMulSelMode(false);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);
        } else if (position == 1) {
            MediaSelectManager.getInstance().setMulSelMode(true);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);
        } else if (position == 2) {
            MediaSelectManager.getInstance().setMulSelMode(true);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);
        } else if (position == 3) {
            // Video extraction opens the video picker instead of the audio one.
            MediaSelectManager.getInstance().setMulSelMode(true);
            FragmentRoute.addVideoSelectFragment(activity,
                    VideoSelectFragment.class, bundle);

        } else if (position == 4) {
            MediaSelectManager.getInstance().setMulSelMode(true);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);

        } else if (position == 7) {
            // The recorder opens without auto-starting, keeps the screen on, and gets its accent
            // color as a resolved color int, not a resource id.
            bundle.putBoolean("EXTRA_AUTO_START", false);
            bundle.putBoolean("EXTRA_KEEP_DISPLAY_ON", true);
            bundle.putInt("EXTRA_COLOR", ContextCompat.getColor(activity, R.color.color_FFA500));
            FragmentRoute.addFragmentWithAnimation(activity,
                    AudioRecordFragment.class, bundle);
        } else if (position == 6) {
            MediaSelectManager.getInstance().setMulSelMode(false);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);

        } else if (position == 5) {
            MediaSelectManager.getInstance().setMulSelMode(false);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);
        } else if (position == 8) {
            MediaSelectManager.getInstance().setMulSelMode(false);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);

        } else if (position == 9) {
            MediaSelectManager.getInstance().setMulSelMode(false);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);

        } else if (position == 10) {
            FragmentRoute.addFragmentWithAnimation(activity,
                    AudioBlankFragment.class, bundle);
        } else if (position == 100) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        } else if (position == 16) {
            bundle.putString("KEY_FILTER_AUDIO_SUFFIX", "mp3");
            MediaSelectManager.getInstance().setMulSelMode(false);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);
        } else if (position == 11) {
            MediaSelectManager.getInstance().setMulSelMode(false);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);
        } else if (position == 15) {
            MediaSelectManager.getInstance().setMulSelMode(false);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);
        } else if (position == 17) {
            // The workspace slides in from the bottom and, unlike the select screens, goes on the
            // back stack.
            FragmentRoute.addFragment(activity,
                    MyWorkSpaceFragment.class, bundle,R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    /**
     * Opens a tool directly for a workspace file, skipping the picker. mainItemData must not be
     * null; ids not handled below only register the file.
     */
    public static void myworkspace_jump(FragmentActivity activity, LocalAudioFile item, MainItemData mainItemData ){
        Bundle bundle = new Bundle();
        int position = mainItemData.id;
        // The file is added to the current selection and the whole selection is pushed to
        // AudioItemManager, so files left selected from earlier also become items.
        MediaSelectManager.getInstance().addMedia(item);
        AudioItemManager.getInstance().addAudioFiles(MediaSelectManager.getInstance().getSelectedMedia(), false);
        bundle.putInt("KEY_HOME_CLICK_INDEX", position);

        if (position == 0) {
            FragmentRoute.addFragment(activity,
                    AudioCutFragment.class, bundle);
        } else if (position == 1) {
            FragmentRoute.addFragment(activity,
                    AudioMergeFragment.class, bundle);
        } else if (position == 2) {
            FragmentRoute.addFragment(activity,
                    AudioMixFragment.class, bundle);
        } else if (position == 4) {
            // Format conversion first asks for codec and quality; the conversion screen opens only
            // from the listener, with a new bundle that does not carry KEY_HOME_CLICK_INDEX.
            SelectFormatFragment selectFormatFragment = new SelectFormatFragment();
            selectFormatFragment.setListener((codecFormat, saveAudioQuality) -> {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("KEY_AUDIO_CONVERT_CODEC_ID", codecFormat);
                // The quality is passed by its toString form, so the receiving side has to parse
                // that same text.
                bundle1.putString("KEY_AUDIO_CONVERT_QUALITY", saveAudioQuality.toString());
                FragmentRoute.addFragment(activity, AudioConvertFragment.class, bundle1);
            });
            selectFormatFragment.show(activity.getSupportFragmentManager(), "SelectFormatFragment");
        } else if (position == 6) {
            // Reverse (id 6) rebuilds the item list from the selection and opens no screen.
            AudioItemManager.getInstance().clearItems();
            AudioItemManager.getInstance().addAudioFiles(MediaSelectManager.getInstance().getSelectedMedia(), false);
        } else if (position == 5) {
            FragmentRoute.addFragment(activity,
                    VoiceChangerFragment.class, bundle);
        } else if (position == 8) {

            FragmentRoute.addFragment(activity,
                    AudioFadeFragment.class, bundle);
        } else if (position == 9) {

            FragmentRoute.addFragment(activity,
                    AudioVolumeFragment.class, bundle);
        }else if (position == 16) {
            FragmentRoute.addFragment(activity,
                    AudioTagEditorFragment.class, bundle);
        } else if (position == 11) {
            FragmentRoute.addFragment(activity,
                    AudioPitchFragment.class, bundle);
        }

    }
}
