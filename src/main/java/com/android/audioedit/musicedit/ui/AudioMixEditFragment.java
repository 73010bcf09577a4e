/*
 * Edits the volume, fade-in, fade-out and a repeat flag of one audio item. The item is read from
 * JSON in the arguments or, without one, is a JSON copy of the manager's last item. Seek bars
 * write into this working copy and its labels as they move. OK writes the final seek-bar and
 * checkbox values, posts the copy as an AudioItemChangeEvent and closes; Cancel only closes. The
 * repeat flag lives in the item's value map under KEY_MIX_REPEAT.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.event.AudioItemChangeEvent;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.google.gson.Gson;

import java.util.Locale;

public class AudioMixEditFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * The key under which OK stores the repeat flag with putValue and isRepeat reads it back.
     */
    public static final String KEY_MIX_REPEAT = "KEY_MIX_REPEAT";
    @BindView(R.id.checkboxRepeat)  CheckBox         checkboxRepeat;
    @BindView(R.id.seekBarVolume)  AppCompatSeekBar seekBarVolume;
    @BindView(R.id.tvVolume)  AppCompatTextView           tvVolume;
    @BindView(R.id.seekBarFadeIn)  AppCompatSeekBar          seekBarFadeIn;
    @BindView(R.id.tvFadeIn)  AppCompatTextView              tvFadeIn;
    @BindView(R.id.seekBarFadeOut)  AppCompatSeekBar          seekBarFadeOut;
    @BindView(R.id.tvFadeOut)  AppCompatTextView             tvFadeOut;
    /**
     * The working copy. It is null when there is no argument and the manager's item serializes to
     * JSON null.
     */
    private AudioItem                                        mAudioItem;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_mix_edit, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: the item must exist before updateUI fills the controls. Listeners
        // are set last so the setProgress calls in updateUI do not trigger onProgressChanged.
        initAudioItem();
        setupPlayer();
        updateUI();
        setListener();
    }

    private void initAudioItem() {
        Bundle arguments = getArguments();
        // KEY_AUDIO_ITEM must hold an AudioItem serialized as JSON.
        if (arguments != null && arguments.containsKey("KEY_AUDIO_ITEM")) {
            String itemJson = arguments.getString("KEY_AUDIO_ITEM");
            mAudioItem = new Gson().fromJson(itemJson, AudioItem.class);
        } else {
            // With no argument a JSON copy of the manager's last item is edited, so live seek-bar
            // changes do not reach the shared item.
            mAudioItem = new Gson().fromJson(
                    new Gson().toJson(AudioItemManager.getInstance().getLastAudioItem()), AudioItem.class);
        }
    }

    public boolean isRepeat() {
        if (mAudioItem == null) return false;
        Object value = mAudioItem.getValue(KEY_MIX_REPEAT);
        // A missing key or a value of any other type reads as not repeating.
        if (!(value instanceof Boolean)) {
            return false;
        }
        return (Boolean) value;
    }

    private void updateUI() {
        if (mAudioItem == null) {
            return;
        }
        checkboxRepeat.setChecked(isRepeat());
        // Volume is shown in whole percent: 0.75 gives progress 75 and a label ending in 75%. The
        // int cast truncates, so 0.759 also gives 75.
        seekBarVolume.setMax(100);
        String volume = mContext.getString(R.string.volume) + " " + (int)(this.mAudioItem.getVolume()*100f) + "%";
        tvVolume.setText(volume);
        seekBarVolume.setProgress((int)(this.mAudioItem.getVolume()*100f));

        // The fade bars allow at most half the item's length in whole seconds, capped at 10. If
        // getSecond gives 30 the max is 10, if it gives 7 the max is 3, and below 2 it is 0.
        int maxFadeSecond = Math.min(TimeFormatUtils.getSecond(mAudioItem.getTotalDuration()) / 2, 10);
        seekBarFadeIn.setMax(maxFadeSecond);
        seekBarFadeOut.setMax(maxFadeSecond);

        // Progress is set after setMax, so the seek bar clips a stored fade above the cap to the
        // max. The label below still shows the stored seconds.
        seekBarFadeIn.setProgress(TimeFormatUtils.getSecond(this.mAudioItem.getFadeInDuration()));
        seekBarFadeOut.setProgress(TimeFormatUtils.getSecond(this.mAudioItem.getFadeOutDuration()));

        String fadeIn = String.format(Locale.getDefault(),"%s %ds",
                mContext.getString(R.string.fade_in),
                TimeFormatUtils.getSecond(this.mAudioItem.getFadeInDuration()));

        tvFadeIn.setText(fadeIn);

        String fadeOut = String.format(Locale.getDefault(),"%s %ds",
                mContext.getString(R.string.fade_out),
                TimeFormatUtils.getSecond(this.mAudioItem.getFadeOutDuration()));
        tvFadeOut.setText(fadeOut);
    }

    private void setListener() {
        seekBarVolume.setOnSeekBarChangeListener(this);
        seekBarFadeIn.setOnSeekBarChangeListener(this);
        seekBarFadeOut.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mAudioItem == null) {
            return;
        }
        // Each bar maps to one field: whole percent for volume and whole seconds for the fades.
        // For example, fade-in progress 4 stores getSecondUs(4).
        if (seekBar == seekBarVolume) {
            // This writes to the item during dragging; the item is always a copy, so Cancel
            // leaves the owner's item as it was.
            mAudioItem.setVolume(progress / 100f);
            String volume = mContext.getString(R.string.volume) + " " + progress + "%";
            tvVolume.setText(volume);
        } else if (seekBar == seekBarFadeIn) {
            mAudioItem.setFadeInDuration(TimeFormatUtils.getSecondUs(progress));
            String fadeIn = mContext.getString(R.string.fade_in) + " " + progress + "s";
            tvFadeIn.setText(fadeIn);
        } else if (seekBar == seekBarFadeOut) {
            mAudioItem.setFadeOutDuration(TimeFormatUtils.getSecondUs(progress));
            String fadeOut = mContext.getString(R.string.fade_out) + " " + progress + "s";
            tvFadeOut.setText(fadeOut);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mAudioItem == null) {
            return;
        }
    }

    @OnClick({R.id.tvCancel, R.id.tvOk})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOk:
                if (mAudioItem != null) {
                    // OK reads every control again instead of relying on earlier onProgressChanged
                    // calls; with no item it only closes.
                    mAudioItem.setVolume(seekBarVolume.getProgress() / 100f);
                    mAudioItem.setFadeInDuration(TimeFormatUtils.getSecondUs(seekBarFadeIn.getProgress()));
                    mAudioItem.setFadeOutDuration(TimeFormatUtils.getSecondUs(seekBarFadeOut.getProgress()));
                    // The checkbox has no listener, so this is the only place the repeat flag is
                    // written.
                    mAudioItem.putValue(KEY_MIX_REPEAT, checkboxRepeat.isChecked());
                    AudioItemChangeEvent event = new AudioItemChangeEvent();
                    event.item = mAudioItem;
                    // Subscribers receive this edited copy, not the manager's item.
                    mEventBus.post(event);
                }
            // OK has no break and falls through here, so both buttons close the fragment.
            case R.id.tvCancel:
                FragmentRoute.removeFragment(getActivity(), this);
                break;
        }
    }

    /**
     * 将SeekBar的0-10的范围映射到0.5-1.5的倍速
     */
    private float getSpeedFromProgress(int progress) {
        // For example, progress 3 gives 0.8 and progress 5 gives 1.0.
        return (progress + 5) / 10f;
    }

    /**
     * 将0.5-1.5的倍速映射到0-10的seekBar范围
     */
    private int getSpeedProgress(float speed) {
        // For example, speed 1.0 gives 5. The int cast truncates, so 1.26 gives 7.
        return (int) (speed * 10 - 5);
    }
}
