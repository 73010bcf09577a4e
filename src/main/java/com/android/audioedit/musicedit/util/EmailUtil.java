package com.android.audioedit.musicedit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.audioedit.musicedit.fileProvider.FileProvider;

import java.io.File;

public class EmailUtil {
    private static final String TAG = "EmailUtil";

    /**
     * Opens a mail app with the recipients (may be null), body text and subject. With an
     * attachment the mail is sent as ACTION_SEND, a file uri being turned into a content uri of
     * the app's FileProvider; without one as a mailto: ACTION_SENDTO.
     */
    public static void share2Email(Context context, String[] to, String text, String subject, Uri attachment) {
        if (context == null) {
            return;
        }
        try {
            Intent intent;
            if (attachment != null) {
                if ("file".equals(attachment.getScheme())) {
                    attachment = FileProvider.getUriForFile(context, new File(attachment.getPath()));
                }
                intent = new Intent(Intent.ACTION_SEND);
                String type = context.getContentResolver().getType(attachment);
                intent.setType(type != null ? type : "*/*");
                intent.putExtra(Intent.EXTRA_STREAM, attachment);
                // Lets the receiving app read the content uri without a storage permission of its
                // own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // ACTION_SENDTO with a mailto: uri limits the chooser to mail apps.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            }
            if (to != null) {
                intent.putExtra(Intent.EXTRA_EMAIL, to);
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            Intent chooser = Intent.createChooser(intent, subject);
            // Starting an activity from a non-Activity context requires a new task.
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (Exception e) {
            Log.e(TAG, "share2Email", e);
        }
    }
}
