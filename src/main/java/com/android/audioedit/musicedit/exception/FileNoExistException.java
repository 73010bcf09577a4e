/*
 * Checked exception with only the implicit no-argument constructor, so no message.
 */
package com.android.audioedit.musicedit.exception;

public class FileNoExistException extends Exception {
}
