/*
 * Builds Android intents that hand audio files, text or URIs to other apps, or open an app-store
 * page. Targets are a chooser, an optional fixed package, or named activities inside a few
 * messaging apps. File paths become content URIs through a VideoFileProvider before they are
 * attached, and on API levels above M those intents also grant read access to the URI. Most entry
 * points catch every exception and only print it, so toMarket's boolean is the one failure signal
 * a caller gets. isAppInstalled gates the per-app methods, and getShareApps lists activities that
 * accept an audio ACTION_SEND.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.ShareToAdapter;
import com.android.audioedit.musicedit.fileProvider.BaseFileProvider;
import com.android.audioedit.musicedit.fileProvider.VideoFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtils {
    /**
     * Public package names that callers can use as share targets. Within this class, only WECHAT,
     * QQ and WEI_BO are read (by the per-app methods), and GOOGLE_PLAY is read through the store
     * map.
     */
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String TIK_TOK = "com.ss.android.ugc.aweme";
    public static final String INS = "com.instagram.android";
    public static final String YOUTUBE = "com.google.android.youtube";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String GMAIL = "com.google.android.gm";
    public static final String TWITTER = "com.twitter.android";
    public static final String GOOGLE_PLAY = "com.android.vending";

    public static final String QQ = "com.tencent.mobileqq";
    public static final String WEI_BO = "com.sina.weibo";
    public static final String WECHAT = "com.tencent.mm";
    public static final String SIGNAL = "org.thoughtcrime.securesms";

    /**
     * Store package names that are private to this class, so they can only be reached through
     * mFlavorMap.
     */
    private static final String OPPO = "com.oppo.market";
    private static final String VIVO = "com.bbk.appstore";
    private static final String HUA_WEI = "com.huawei.appmarket";
    private static final String XIAO_MI = "com.xiaomi.market";
    private static final String YING_YONG_BAO = "com.tencent.android.qqdownloader";
    private static final String WAN_DOU_JIA = "com.wandoujia.phoenix2";

    /**
     * Maps a flavor key such as "oppo" to that store's package name. It is filled once in the
     * static block, and afterwards only toMarket reads it.
     */
    private static final Map<String, String> mFlavorMap = new HashMap<>();

    static {
        mFlavorMap.put("google", GOOGLE_PLAY);
        mFlavorMap.put("oppo", OPPO);
        mFlavorMap.put("vivo", VIVO);
        mFlavorMap.put("huawei", HUA_WEI);
        mFlavorMap.put("mi", XIAO_MI);
        mFlavorMap.put("yingyongbao", YING_YONG_BAO);
        mFlavorMap.put("wandoujia", WAN_DOU_JIA);
    }

    /**
     * Returns silently on a null context or empty path. A path the provider cannot map throws, and
     * that exception is caught and printed. NEW_TASK lets a non-activity context start the viewer.
     */
    public static void openAs(Context context, String path) {
        if (null == context || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            BaseFileProvider provider = new VideoFileProvider();
            Uri uri = provider.getUriForFile(context, path);
            Intent openAsIntent = new Intent(Intent.ACTION_VIEW);
            openAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only above M (API 23) does the intent carry the read-URI grant. On M and below it
            // gets BROUGHT_TO_FRONT instead, and EXTRA_STREAM is attached on both paths.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                openAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openAsIntent.setDataAndType(uri, "audio/*");
                openAsIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                openAsIntent.putExtra(Intent.EXTRA_STREAM, uri);
                openAsIntent.setDataAndType(uri, "audio/*");
                openAsIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            context.startActivity(openAsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends plain text through a chooser titled with R.string.share. Null context or empty text
     * does nothing.
     */
    public static void shareText(Context context, String text) {
        if (null == context || TextUtils.isEmpty(text)) {
            return;
        }
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setType("text/*");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void share(FragmentActivity activity, String path) {
        if (null == activity || activity.isFinishing() || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            BaseFileProvider provider = new VideoFileProvider();
            Uri uri = provider.getUriForFile(activity, path);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The newer path sets data and type together with the read grant. The older path sets
            // only the type and relies on EXTRA_STREAM to carry the URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(uri, "audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("audio/*");
                // setFlags replaces every flag set so far, so NEW_TASK from above is dropped on
                // this path and only BROUGHT_TO_FRONT remains.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every listed file that exists in one ACTION_SEND_MULTIPLE with no chooser. A null list
     * returns early, but an empty list still starts an intent with an empty stream list. With an
     * empty packageName any matching app may handle it; with no handler, startActivity throws and
     * the exception is caught.
     */
    public static void shareMedias(Context context, String packageName, List<String> medias) {
        if (null == context || null == medias) {
            return;
        }

        try {
            BaseFileProvider provider = new VideoFileProvider();
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (String pathName : medias) {
                // The URI is built before the existence check, so a path the provider rejects
                // aborts the whole share even if that file is missing. For example, ["a.mp3"
                // present, "b.mp3" absent] yields one URI.
                Uri uri = provider.getUriForFile(context, pathName);
                File file = new File(pathName);
                if (!file.exists()) {
                    continue;
                }

                imageUris.add(uri);
            }

            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A wildcard type is used because the list is not restricted to one media kind.
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.setType("*/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean toMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The key is fixed as "vivo", so the intent is always pinned to that store package and no
        // other map entry is read here.
        String marketPackage = mFlavorMap.get("vivo");
        if (!TextUtils.isEmpty(marketPackage)) {
            goToMarket.setPackage(marketPackage);
        }

        try {
            context.startActivity(goToMarket);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Uses getApplicationEnabledSetting as the probe: an unknown package throws
     * IllegalArgumentException, which is reported as not installed. Any other Throwable also
     * yields false. Among the states that are returned, only DEFAULT and ENABLED count as
     * installed, so a disabled app reads as absent.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        int state = 0;
        try {
            state = pm.getApplicationEnabledSetting(packageName);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        // DEFAULT means the manifest value was never overridden, which is why it is accepted
        // alongside ENABLED.
        return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * Shows a toast and returns when the package is missing. Otherwise it sends the caller's URI
     * and MIME type straight to a named activity, with the app name as EXTRA_TEXT. No read-URI
     * grant is added, and setFlags leaves NEW_TASK as the only flag.
     */
    public static void shareToWeChat(Context context, String mimeType, Uri uri) {
        String packageName = WECHAT;
        if (!isAppInstalled(context, packageName)) {
            ToastUtils.show(context, "app not install");
            return;
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            // NEW_TASK is required here because the context may not be an activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
            shareIntent.setPackage(packageName);
            shareIntent.setClassName(packageName, "com.tencent.mm.ui.tools.ShareImgUI");
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shareToWeChat, but the explicit component is the timeline share activity.
     */
    public static void shareToMoment(Context context, String mimeType, Uri uri) {
        String packageName = WECHAT;
        if (!isAppInstalled(context, packageName)) {
            ToastUtils.show(context, "app not install");
            return;
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
            shareIntent.setPackage(packageName);
            shareIntent.setClassName(packageName, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shareToWeChat, aimed at the favorite-adding activity.
     */
    public static void shareToWeChatFavorite(Context context, String mimeType, Uri uri) {
        String packageName = WECHAT;
        if (!isAppInstalled(context, packageName)) {
            ToastUtils.show(context, "app not install");
            return;
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
            shareIntent.setPackage(packageName);
            shareIntent.setClassName(packageName, "com.tencent.mm.ui.tools.AddFavoriteUI");
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the QQ package through its jump activity. An explicit class name means
     * startActivity throws if that activity is absent, and the exception is caught.
     */
    public static void shareToQQ(Context context, String mimeType, Uri uri) {
        String packageName = QQ;
        if (!isAppInstalled(context, packageName)) {
            ToastUtils.show(context, "app not install");
            return;
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
            shareIntent.setPackage(packageName);
            shareIntent.setClassName(packageName, "com.tencent.mobileqq.activity.JumpActivity");
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as shareToQQ, but the component lives under a different class path inside the same
     * package.
     */
    public static void shareToQQFavorite(Context context, String mimeType, Uri uri) {
        String packageName = QQ;
        if (!isAppInstalled(context, packageName)) {
            ToastUtils.show(context, "app not install");
            return;
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
            shareIntent.setPackage(packageName);
            shareIntent.setClassName(packageName, "cooperation.qqfav.widget.QfavJumpActivity");
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the WEI_BO package and its share dispatcher activity.
     */
    public static void shareToWeiBo(Context context, String mimeType, Uri uri) {
        String packageName = WEI_BO;
        if (!isAppInstalled(context, packageName)) {
            ToastUtils.show(context, "app not install");
            return;
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
            shareIntent.setPackage(packageName);
            shareIntent.setClassName(packageName, "com.sina.weibo.weiyou.share.WeiyouShareDispatcher");
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null shareItem skips the install check and sends an implicit ACTION_SEND with no chooser.
     * A non-null one is pinned to its package and its appAction class. No NEW_TASK is ever added,
     * so starting depends on the activity context.
     */
    public static void shareTo(FragmentActivity activity, Uri uri, ShareToAdapter.ShareItem shareItem) {
        if (null != shareItem && !isAppInstalled(activity, shareItem.appPackageName)) {
            ToastUtils.show(activity, "app not install");
            return;
        }

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (null != shareItem) {
                shareIntent.setPackage(shareItem.appPackageName);
                shareIntent.setClassName(shareItem.appPackageName, shareItem.appAction);
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(uri, "audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent.setType("audio/*");
                // setFlags drops nothing here because no flag was set earlier on this path. The
                // URI is still attached below, since the EXTRA_STREAM line after this block runs
                // on both branches.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));

            activity.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<ResolveInfo> getShareApps(Context context ) {
        List<ResolveInfo> mApps = new ArrayList<>();
        PackageManager pManager = context.getPackageManager();
        Intent mShareIntent = new Intent(Intent.ACTION_SEND, null);
        mShareIntent.addCategory("android.intent.category.DEFAULT");
        mShareIntent.setType("audio/*");

        mApps = pManager.queryIntentActivities(mShareIntent, 0);

        return mApps;
    }

    /**
     * Logs the class and package of each activity returned by getShareApps under the tag "aaaa";
     * it returns nothing, and a null result is skipped.
     */
    public static void getShareAppList(Context context){
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> packages = getShareApps(context);
        if (packages == null) return;
        for (ResolveInfo info : packages) {
            Log.i("aaaa", "name: = "+info.activityInfo.name + ", pkg:" + info.activityInfo.packageName+";name>"+info.activityInfo.name);
        }
    }

}
