/*
 * Moves a path under the music folder that was never written and expects onMoveFailed, not
 * onMoveFinished. The callback writes its outcome into a one-element array. Null there means no
 * callback yet, and the test polls it for at most 5 s.
 */
package com.android.audioedit.musicedit.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Environment;

import com.android.audioedit.musicedit.JobHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MoveFileCompatUtilTest {

    @Test
    public void aFileThatCannotBeCopiedIsReportedAsAFailedMove() {
        JobHost.install();
        // The file is only named, never created, so the copy inside the move cannot read it.
        File gone = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "gone.mp3");
        String[] outcome = {null};
        MoveFileCompatUtil.moveFileToPublicDir(JobHost.app(), gone.getPath(), new MoveFileCompatUtil.OnMoveCallback() {
            @Override
            public void onMoveFailed() {
                outcome[0] = "failed";
            }

            @Override
            public void onMoveFinished(Uri uri, String path) {
                outcome[0] = "finished";
            }
        });
        JobHost.waitFor(() -> outcome[0] != null, 5_000);
        assertEquals("failed", outcome[0]);
    }
}
