/*
 * Static native bindings to the fmod library for playing or saving a sound with a voice effect,
 * plus queries for playback state and save progress in milliseconds. The MODE_ constants are the
 * effect codes passed as mode to native_playSound and native_saveSound. The static block loads the
 * library the first time the class is used.
 */
package com.android.audioedit.musicedit;

public class FModUtil {

    public static final int MODE_NORMAL = 0x0;
    public static final int MODE_LUOLI = 0x00000001;
    /**
     * 大叔
     */
    public static final int MODE_DASHU = 0x00000002;
    public static final int MODE_JINGSONG = 0x00000003;
    public static final int MODE_GAOGUAI = 0x00000004;
    public static final int MODE_KONGLING = 0x00000005;

    /**
     * Codes jump from 0x5 to 0xA, so 6 through 9 are unused.
     */
    public static final int MODE_BABY = 0x0000000A;

    public static final int MODE_UNCLE = 0x0000000B;
    public static final int MODE_GHOST = 0x0000000C;
    public static final int MODE_FUNNY = 0x0000000D;
    public static final int MODE_ECHO = 0x0000000E;
    public static final int MODE_HALL = 0x0000000F;
    public static final int MODE_Flash = 0x00000010;
    public static final int MODE_Golem = 0x00000011;
    public static final int MODE_SlowMotion = 0x00000012;//慢动作
    public static final int MODE_Robot = 0x00000013;//机器人
    public static final int MODE_Doubler = 0x00000014;//双重
    /**
     * Declared out of numeric order: MODE_Alien is 0x16 and MODE_Sci_Fi below it is 0x15; native
     * code sees only the value, not the position in this list.
     */
    public static final int MODE_Alien = 0x00000016;//外星人
    public static final int MODE_Sci_Fi = 0x00000015;//科幻
    public static final int MODE_Chaos = 0x00000017;//混乱
    public static final int MODE_Interrupt = 0x00000018;//中断
    public static final int MODE_Distortion = 0x00000019;//扭曲
    public static final int MODE_Afraid = 0x0000001A;//恐惧
    public static final int MODE_Vibrate = 0x0000001B;//震动

    static {
        System.loadLibrary("fmod");
    }

    public native static int native_playSound(String sourcePath, int mode);

    public native static int native_saveSound(String sourcePath, int mode, int outType, String destPath);

    public native static void native_stopSound();

    public native static void native_stopSave();

    public native static int native_getState();

    public native static long native_getSavePositionMs();

    public boolean playing = false;
}
