/*
 * Builds the home screen's card lists and turns a tapped card into navigation. getHotItems and
 * getMoreItems fill MainItemData entries with a numeric id, a localized name and image resources;
 * the id, not the card's place in its list, is what both routing methods switch on.
 * jumpToFragments logs the tap, sets single or multiple selection on the shared
 * MediaSelectManager, and opens a selection screen or a tool screen through FragmentRoute.
 * myworkspace_jump starts from a file already chosen, registers it with MediaSelectManager and
 * AudioItemManager, and opens the matching editing fragment directly. An id with no branch in a
 * router opens nothing there.
 */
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

public class ItemDataHelper {

    /**
     * Four large cards with description, two colors and drawables, in id order 3, 0, 1, 2.
     * Example: a tap on the first card in the returned list carries id 3, so jumpToFragments opens
     * video selection, not the trim flow.
     */
    public static List<MainItemData> getHotItems(Context context){
        List<MainItemData> mainItemDataList = new ArrayList<>();

        MainItemData extractItem = new MainItemData();
        extractItem = new MainItemData();
        extractItem.id = 3;
        extractItem.name = context.getString(R.string.audio_extract);
        extractItem.desc = context.getString(R.string.extract_desc);
        extractItem.backResId = R.drawable.home_item_silence_voice;
        // Both colors are resolved from resources against the given context when the list is
        // built.
        extractItem.backColors = new int[2];
        extractItem.backColors[0] = ContextCompat.getColor(context, R.color.color_4ecdc4);
        extractItem.backColors[1] = ContextCompat.getColor(context, R.color.color_556270);
        extractItem.resId = R.mipmap.ic_main_video_to_audio;
        mainItemDataList.add(extractItem);

        MainItemData trimItem = new MainItemData();
        trimItem.id = 0;
        trimItem.name = context.getString(R.string.audio_trim);
        trimItem.desc = context.getString(R.string.cut_desc);
        trimItem.backResId = R.drawable.home_item_edit_audio;
        trimItem.backColors = new int[2];
        trimItem.backColors[0] = ContextCompat.getColor(context, R.color.color_43C6AC);
        trimItem.backColors[1] = ContextCompat.getColor(context, R.color.color_F8FFAE);
        trimItem.resId = R.mipmap.ic_main_cut;
        // isSingleOpe is set here and on most cards in getMoreItems; cards that skip it keep
        // MainItemData's default.
        trimItem.isSingleOpe = true;
        mainItemDataList.add(trimItem);

        MainItemData mergeItem = new MainItemData();
        mergeItem.id = 1;
        mergeItem.name = context.getString(R.string.audio_merge);
        mergeItem.desc = context.getString(R.string.merge_desc);
        // No backResId is assigned for this card, so it keeps MainItemData's default.
        mergeItem.backColors = new int[2];
        mergeItem.backColors[0] = ContextCompat.getColor(context, R.color.color_FFAFBD);
        mergeItem.backColors[1] = ContextCompat.getColor(context, R.color.color_ffc3a0);
        mergeItem.resId = R.mipmap.ic_main_merge;
        mainItemDataList.add(mergeItem);

        MainItemData mixItem = new MainItemData();
        mixItem.id = 2;
        mixItem.name = context.getString(R.string.audio_mix);
        mixItem.desc = context.getString(R.string.mix_desc);
        mixItem.backColors = new int[2];
        mixItem.backResId = R.drawable.home_item_make_video;
        mixItem.backColors[0] = ContextCompat.getColor(context, R.color.color_3494E6);
        mixItem.backColors[1] = ContextCompat.getColor(context, R.color.color_EC6EAD);
        mixItem.resId = R.mipmap.ic_main_mix;
        mainItemDataList.add(mixItem);

        return mainItemDataList;
    }

    /**
     * Smaller cards with only id, name and icon. Ids are neither contiguous nor in list order: 17
     * comes first, 100 last, and 12 to 14 are not used. They must stay distinct from hot ids 0 to
     * 3, since both lists share one router.
     */
    public static List<MainItemData> getMoreItems(Context context){
        List<MainItemData> mainItemDataList = new ArrayList<>();

        MainItemData workspaceItem = new MainItemData();
        workspaceItem.id = 17;
        workspaceItem.name = context.getString(R.string.my_workspace);
        workspaceItem.resId = R.mipmap.icon_workspace;
        mainItemDataList.add(workspaceItem);

        MainItemData convertItem = new MainItemData();
        convertItem.id = 4;
        convertItem.name = context.getString(R.string.format_convert);
        convertItem.resId = R.mipmap.ic_function_geshi;
        convertItem.isSingleOpe = true;
        mainItemDataList.add(convertItem);

        MainItemData voiceChangeItem = new MainItemData();
        voiceChangeItem.id = 5;
        voiceChangeItem.name = context.getString(R.string.voice_change);
        voiceChangeItem.resId = R.mipmap.ic_function_biandiao;
        voiceChangeItem.isSingleOpe = true;
        mainItemDataList.add(voiceChangeItem);

        MainItemData reverseItem = new MainItemData();
        reverseItem.id = 6;
        reverseItem.name = context.getString(R.string.reverse);
        reverseItem.resId = R.mipmap.ic_function_daofang;
        reverseItem.isSingleOpe = true;
        mainItemDataList.add(reverseItem);

        MainItemData recordItem = new MainItemData();
        recordItem.id = 7;
        recordItem.name = context.getString(R.string.record);
        recordItem.resId = R.mipmap.ic_function_luyin;
        mainItemDataList.add(recordItem);

        MainItemData fadeItem = new MainItemData();
        fadeItem.id = 8;
        // The name joins the fade_in and fade_out strings with one space.
        fadeItem.name = context.getString(R.string.fade_in) + " "  + context.getString(R.string.fade_out);
        fadeItem.resId = R.mipmap.ic_function_danru;
        fadeItem.isSingleOpe = true;
        mainItemDataList.add(fadeItem);

        MainItemData volumeItem = new MainItemData();
        volumeItem.id = 9;
        volumeItem.name = context.getString(R.string.volume_change);
        volumeItem.resId = R.mipmap.ic_function_yinliang;
        volumeItem.isSingleOpe = true;
        mainItemDataList.add(volumeItem);

        MainItemData tagItem = new MainItemData();
        tagItem.id = 16;
        tagItem.name = context.getString(R.string.music_mask);
        tagItem.resId = R.mipmap.icon_album;
        tagItem.isSingleOpe = true;
        mainItemDataList.add(tagItem);

        MainItemData pitchItem = new MainItemData();
        pitchItem.id = 11;
        pitchItem.name = context.getString(R.string.sheng_jiao_diao);
        pitchItem.resId = R.mipmap.icon_rise;
        pitchItem.isSingleOpe = true;
        mainItemDataList.add(pitchItem);

        MainItemData stereoItem = new MainItemData();
        stereoItem.id = 15;
        stereoItem.name = context.getString(R.string.to_double_channel);
        stereoItem.resId = R.mipmap.icon_double;
        mainItemDataList.add(stereoItem);

        MainItemData blankItem = new MainItemData();
        blankItem.id = 10;
        blankItem.name = context.getString(R.string.audio_blank);
        blankItem.resId = R.mipmap.ic_function_kongbai;
        mainItemDataList.add(blankItem);

        MainItemData settingItem = new MainItemData();
        settingItem.id = 100;
        settingItem.name = context.getString(R.string.setting);
        settingItem.resId = R.mipmap.icon_setting_black;
        mainItemDataList.add(settingItem);
        return mainItemDataList;

    }

    // Item ids are the ones assigned in getHotItems() and getMoreItems().
    public static void jumpToFragments(FragmentActivity activity, MainItemData item) {
        // When item is null the bundle is discarded: no event is sent and nothing opens.
        Bundle bundle = new Bundle();
        if(item == null){
            return;
        }
        int position = item.id;
        // The event is sent before any branch, so ids with no branch below are still counted.
        StatisticsUtil.getInstance().sendEvent(activity, "main_function", IStatistics.getMainStatisticsKey(position));
        // Every target gets the tapped id under KEY_HOME_CLICK_INDEX and the card name under
        // KEY_TITLE.
        bundle.putInt("KEY_HOME_CLICK_INDEX", position);
        bundle.putString("KEY_TITLE", item.name);
        // Selection mode is shared state on MediaSelectManager and is set before the screen opens:
        // single for 0, 5, 6, 8, 9, 11, 15 and 16, multiple for 1, 2, 3 and 4. Ids 7, 10, 17 and
        // 100 leave whatever mode an earlier tap set.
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
            // Id 3 is the only one opening VideoSelectFragment; the other selection ids share
            // AudioSelectFragment and differ in mode and bundle.
            MediaSelectManager.getInstance().setMulSelMode(true);
            FragmentRoute.addVideoSelectFragment(activity,
                    VideoSelectFragment.class, bundle);

        } else if (position == 4) {
            MediaSelectManager.getInstance().setMulSelMode(true);
            FragmentRoute.addAudioSelectFragment(activity,
                    AudioSelectFragment.class, bundle);

        } else if (position == 7) {
            // Recording skips selection and opens AudioRecordFragment with auto-start off,
            // keep-display-on set and a color resolved from color_FFA500.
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
            // Settings is a separate activity, so FragmentRoute's finishing check and back stack
            // do not apply.
            activity.startActivity(new Intent(activity, SettingActivity.class));
        } else if (position == 16) {
            // Id 16 also passes mp3 under KEY_FILTER_AUDIO_SUFFIX to narrow the list.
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
            // The workspace slides up from the bottom and goes on the back stack, unlike the
            // select screens, which are added without one.
            FragmentRoute.addFragment(activity,
                    MyWorkSpaceFragment.class, bundle,R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    /**
     * mainItemData and item are used without null checks. This path sends no statistics event and
     * sets no KEY_TITLE.
     */
    public static void myworkspace_jump(FragmentActivity activity, LocalAudioFile item, MainItemData mainItemData ){
        Bundle bundle = new Bundle();
        int position = mainItemData.id;
        // item is added first; AudioItemManager then gets the whole list MediaSelectManager
        // reports as selected at that moment, not item alone.
        MediaSelectManager.getInstance().addMedia(item);
        AudioItemManager.getInstance().addAudioFiles(MediaSelectManager.getInstance().getSelectedMedia(), false);
        bundle.putInt("KEY_HOME_CLICK_INDEX", position);

        // Tool screens use the back-stack addFragment, appearing at once and sliding right when
        // popped. Ids 3, 7, 10, 15, 17 and 100 have no branch here, so for them the file is
        // registered but no screen opens.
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
            // Conversion first shows SelectFormatFragment; AudioConvertFragment opens only when
            // its listener fires with a codec id and a quality.
            SelectFormatFragment selectFormatFragment = new SelectFormatFragment();
            selectFormatFragment.setListener((codecFormat, saveAudioQuality) -> {
                // A new bundle is built, so the convert screen gets the codec id and the quality's
                // toString text but not KEY_HOME_CLICK_INDEX.
                Bundle convertBundle = new Bundle();
                convertBundle.putInt("KEY_AUDIO_CONVERT_CODEC_ID", codecFormat);
                convertBundle.putString("KEY_AUDIO_CONVERT_QUALITY", saveAudioQuality.toString());
                FragmentRoute.addFragment(activity, AudioConvertFragment.class, convertBundle);
            });
            selectFormatFragment.show(activity.getSupportFragmentManager(), "SelectFormatFragment");
        } else if (position == 6) {
            // Id 6 clears AudioItemManager and re-adds the selected media, opening no screen.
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
