/*
 * Lets the user choose the length of a silent clip on three wheels: minutes 0–59, seconds 0–59 and
 * milliseconds 0–990 in steps of 10. Each wheel change recomputes the length in microseconds and
 * shows the save button only once the length exceeds its 5000 base. The overrides at the end serve
 * the save hooks for this page: blank-audio parameters from SaveUtil, no source clips, the wheel
 * length as total duration and a blank-audio flag.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AudioBlankFragment extends BaseFragment implements WheelView.OnWheelItemSelectedListener {

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.tvSave)
    AppCompatTextView tvSave;
    @BindView(R.id.wheelViewMinute)
    WheelView wheelViewMinute;
    @BindView(R.id.wheelViewSecond)
    WheelView wheelViewSecond;
    @BindView(R.id.wheelViewSecondUs)
    WheelView wheelViewSecondUs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_blank, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Five rows are visible on each wheel at once.
        wheelViewMinute.setWheelSize(5);
        wheelViewMinute.setWheelAdapter(new ArrayWheelAdapter(mContext));
        wheelViewMinute.setSkin(WheelView.Skin.None);
        wheelViewMinute.setOnWheelItemSelectedListener(this);
        tvSave.setVisibility(View.INVISIBLE);
        tvTitle.setText(mContext.getString(R.string.audio_blank));

        // 配置样式
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textSize = 16;
        style.backgroundColor = ContextCompat.getColor(mContext, R.color.color_main_background);
        style.textColor = ContextCompat.getColor(mContext, R.color.color_F9F9FD);
        style.selectedTextSize = 18;
        style.selectedTextColor = ContextCompat.getColor(mContext, R.color.red);
        wheelViewMinute.setStyle(style);
        List<String> dataMinute = new ArrayList<>();
        // 60 entries, so a wheel's position equals the value it shows.
        for (int i = 0; i <= 59; i++) {
            dataMinute.add(i + "");
        }
        wheelViewMinute.setWheelData(dataMinute);

        wheelViewSecond.setWheelSize(5);
        wheelViewSecond.setWheelAdapter(new ArrayWheelAdapter(mContext));
        wheelViewSecond.setSkin(WheelView.Skin.None);
        wheelViewSecond.setStyle(style);
        wheelViewSecond.setOnWheelItemSelectedListener(this);
        List<String> dataSecond = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            dataSecond.add(i + "");
        }
        wheelViewSecond.setWheelData(dataSecond);

        wheelViewSecondUs.setWheelSize(5);
        wheelViewSecondUs.setWheelAdapter(new ArrayWheelAdapter(mContext));
        wheelViewSecondUs.setSkin(WheelView.Skin.None);
        wheelViewSecondUs.setWheelSize(5);
        wheelViewSecondUs.setStyle(style);
        wheelViewSecondUs.setOnWheelItemSelectedListener(this);
        List<String> dataSecondUs = new ArrayList<>();
        // 100 entries, 0, 10, … 990, so position p stands for p × 10 ms.
        for (int i = 0; i < 1000; i += 10) {
            dataSecondUs.add(i + "");
        }
        wheelViewSecondUs.setWheelData(dataSecondUs);
    }

    @Override
    public void onItemSelected(int position, Object o) {
        long duration = getDuration();
        // getDuration adds 5000 to the wheel sum, so the result equals 5000 only when all three
        // wheels sit at position 0; moving any wheel shows the save button.
        tvSave.setVisibility(duration <= 5 * 1000 ? View.INVISIBLE : View.VISIBLE);
    }

    @OnClick({R.id.ivTitleBack, R.id.tvSave})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTitleBack:
                // A false result means the press was not handled, so the page removes itself.
                if (!onBackPressed()) {
                    FragmentRoute.removeFragment(getActivity(), this);
                }
                break;
            case R.id.tvSave:
                startAudioSave();
                break;
        }
    }

    private long getDuration() {
        // The result is in microseconds; for example, positions 1, 2 and 3 give 60,000,000 +
        // 2,000,000 + 30,000 + 5,000 = 62,035,000. The int products stay at or below 3,540,000
        // before the long factor is applied, so nothing overflows.
        return wheelViewMinute.getCurrentPosition() * 60 * 1000 * 1000l
                + wheelViewSecond.getCurrentPosition() * 1000 * 1000l
                + wheelViewSecondUs.getCurrentPosition() * 10 * 1000l
                + 5 * 1000; // 最基本的
    }

    @Override
    protected AudioSaveParam getAudioSaveOutParam() {
        return SaveUtil.getBlankAudioParam(mContext);
    }

    @Override
    protected List<AudioItem> getAudioSaveItems() {
        // A blank clip has no source items.
        return new ArrayList<>();
    }

    @Override
    protected long getAudioSaveTotalDuration() {
        return getDuration();
    }

    @Override
    protected boolean isBlankAudio() {
        return true;
    }
}
