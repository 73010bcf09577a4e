/*
 * Lets the user pick a ringtone, notification or alarm slot for an audio file, then makes that
 * file the system default for the slot. showRingtoneDialog first checks for an empty path and for
 * the write-settings permission. It then shows a three-item chooser and maps the chosen index to a
 * RingtoneManager type, which it passes with the path and title to setRing. setRing registers the
 * file in MediaStore, updating the row whose DATA column equals the path or else inserting one,
 * and then writes all three system defaults. setMyRingtone follows the same lookup,
 * update-or-insert pattern for the incoming-call slot alone.
 */
package com.android.audioedit.musicedit.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.android.audioedit.musicedit.R;

import java.io.File;

public class RingtoneUtil {

    public static void showRingtoneDialog(FragmentActivity activity, String path, String title) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // On Android M and later, changing default sounds needs the write-settings grant. Without
        // it the user is sent to this app's settings screen and the method returns without showing
        // the dialog, so the caller has to invoke it again after the grant.
        if (AndroidVersionUtils.isMOrLater() && !Settings.System.canWrite(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            // Request code 100 is delivered to the activity's onActivityResult; nothing in this
            // class reacts to it.
            activity.startActivityForResult(intent, 100);
            return;
        }

        AlertDialog.Builder ringTypeDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        ringTypeDialog.setTitle(activity.getString(R.string.set_ringtone));
        // Initial selection -1 leaves no item checked. Picking an item applies it at once and
        // closes the dialog, so the OK and Cancel buttons only dismiss it.
        ringTypeDialog.setSingleChoiceItems(new String[]{activity.getString(R.string.ringtone), activity.getString(R.string.ringtone_notification), activity.getString(R.string.ringtone_alarm)}, -1,
                (dialog, which) -> {
                    // Index 0, or any index other than 1 and 2, keeps the ringtone type; 1 maps to
                    // notification and 2 to alarm.
                    int ringType = RingtoneManager.TYPE_RINGTONE;
                    if (which == 1) {
                        ringType = RingtoneManager.TYPE_NOTIFICATION;
                    } else if (which == 2) {
                        ringType = RingtoneManager.TYPE_ALARM;
                    }
                    RingtoneUtil.setRing(activity, ringType, path, title);
                    dialog.dismiss();
                });
        ringTypeDialog.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        ringTypeDialog.setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        ringTypeDialog.create().show();
    }

    //设置来电铃声
    public static void setMyRingtone(Context context, String url) {
        File file = new File(url);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // Both the lookup and the update below match the DATA column against url exactly as
        // passed, not against file.getAbsolutePath().
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        @SuppressLint("Recycle") Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{url}, null);
        // An existing row is updated in place and addressed as the table URI plus its _ID;
        // otherwise a new row is inserted and the URI returned by insert is used.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{url});
            Uri newUri = ContentUris.withAppendedId(uri, Long.parseLong(id));
            // A failure to set the default is only printed in this branch, whereas in the insert
            // branch below it propagates to the caller.
            try {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            cursor.close();
        } else {
            cursor.close();
            Uri newUri = context.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
        }
    }

    /**
     * Applies url as the default sound for ringType, which is expected to be TYPE_RINGTONE,
     * TYPE_NOTIFICATION or TYPE_ALARM. title becomes the MediaStore TITLE, and the outcome is
     * reported by toast, with a failure toast whenever no row URI is obtained.
     */
    public static void setRing(Context context, int ringType, String url, String title) {
        // The three current defaults are read before anything is written, so the final step can
        // put back the slots that were not chosen.
        Uri ringUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        Uri msgUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);

        File file = new File(url);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        // All four flags are set true so the file is listed for every sound type and as music,
        // whichever type was chosen.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        Uri newUri = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{url}, null);
            // Only the first matching row supplies the id, while the update still touches every
            // row whose DATA equals url.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                context.getContentResolver().update(uri, values,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{url});

                newUri = ContentUris.withAppendedId(uri, Long.parseLong(id));
                // This sets the ringtone default right away whatever ringType is. The later write
                // at the end replaces it with ringUri, which still holds the value read at the
                // start unless the rules there select the new file.
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                // If insert fails it returns null, and the failure toast is shown below.
                newUri = context.getContentResolver().insert(uri, values);
            }
            Log.e("AGameRing", "deleteId:" + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (newUri != null) {
            // 所选类型使用新铃声，其余类型仅在原铃声为空时使用新铃声
            String ringUriPath = ringUri != null ? ringUri.getLastPathSegment() : "";
            String msgUriPath = msgUri != null ? msgUri.getLastPathSegment() : "";
            String alarmUriPath = alarmUri != null ? alarmUri.getLastPathSegment()
                    : "";

            // Example: with ringType TYPE_ALARM, a current ringtone whose last segment is 42 and
            // no notification default, the ringtone stays as it was while notification and alarm
            // both get newUri.
            ringUri = ringType == RingtoneManager.TYPE_RINGTONE
                    || ringUriPath.equals("") ? newUri : ringUri;
            msgUri = ringType == RingtoneManager.TYPE_NOTIFICATION
                    || msgUriPath != null && msgUriPath.equals("") ? newUri : msgUri;
            alarmUri = ringType == RingtoneManager.TYPE_ALARM
                    || alarmUriPath.equals("") ? newUri : alarmUri;

            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE, ringUri);
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION, msgUri);
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM, alarmUri);
            // Any other ringType value still has the three defaults written but shows no toast.
            switch (ringType) {
                case RingtoneManager.TYPE_RINGTONE:
                    ToastUtils.show(context.getApplicationContext(), "设置来电铃声成功！");
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    ToastUtils.show(context.getApplicationContext(), "设置通知铃声成功！");
                    break;
                case RingtoneManager.TYPE_ALARM:
                    ToastUtils.show(context.getApplicationContext(), "设置闹钟铃声成功！");
                    break;
            }
        } else {
            ToastUtils.show(context.getApplicationContext(), "设置失败！");
        }
    }
}
