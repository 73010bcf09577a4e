/*
 * Reads, writes and clears the primary clip through the system ClipboardManager. The read returns
 * an empty string rather than null whenever the context, service, clip, description or text is
 * missing.
 */
package com.android.audioedit.musicedit.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 剪切板工具
 */

public class ClipBoardUtil {

    /**
     * Only the first clip item is read, and only when the clip declares plain-text or HTML
     * content; any other MIME type yields an empty string.
     */
    public static String getPlainOrHtmlText(Context context){
        if(context == null){
            return "";
        }
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager == null){
            return "";
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        if(clipData == null || clipData.getItemCount() == 0){
            return "";
        }

        ClipData.Item item = clipData.getItemAt(0);
        ClipDescription description = clipData.getDescription();
        if(description == null){
            return "";
        }
        //为text/plain的情况
        if(description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
            if(item == null || item.getText() == null){
                return "";
            }
            return item.getText().toString();
        }else if(description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)){//text/html的情况
            if(item == null || item.getText() == null){
                return "";
            }

            // For HTML clips this returns getText, the item's text form, not its HTML markup.
            return item.getText().toString();
        }else{
            return "";
        }
    }

    public static void setPlainTextToClipBoard(Context context, String text){
        if(context == null){
            return;
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }
        // The clip carries the fixed label "text", and the text is stored as plain text.
        ClipData clip = ClipData.newPlainText("text", text);
        cmb.setPrimaryClip(clip);
    }

    public static void clearClipboard(Context context){

        if(context == null){
            return;
        }

        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cm == null){
            return;
        }

        try {
            // clearPrimaryClip exists from API 28. Older versions overwrite the clip with empty
            // text instead, and any exception is printed and ignored.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                cm.clearPrimaryClip();//清空剪贴板
            } else {
                cm.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
