/*
 * Output settings for writing an edit to a file, handed to native code through AudioPlayer.setup
 * in save mode by AudioSaver.setSaverParam.
 */
package com.android.audioedit.musicedit;

public class AudioSaveParam {
    public static final int AV_CH_LAYOUT_MONO = 4;
    public static final int AV_CH_LAYOUT_STEREO = 3;
    public int format; // 采样格式
    public int channels; // 声道数目
    public long channelLayout;
    public String saveUri;
    public String outputPath; // 输出路径
    public String outputFd;
    public int encodeFormat = 65536; // 编码格式
    public int freq; // 编码采样率
    public int bitRate; // 编码比特率
    public int vbr; // 可变比特率
    public String containerFormat; // 封装格式

}
