// Stand-in for Google Play services Drive: DriveFile, a stored file that open() reads back.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class DriveFile {

    public static final int MODE_READ_ONLY = 0x10000000;

    public interface DownloadProgressListener {

        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    private final File file;

    DriveFile(File file) {
        this.file = file;
    }

    /**
     * The mode and listener are ignored here, whereas the real API reports download progress to
     * the listener.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
            DownloadProgressListener listener) {
        try {
            DriveContents contents = new DriveContents(new FileInputStream(file));
            return new PendingResult<>(new DriveResult(Status.RESULT_SUCCESS, contents));
        } catch (IOException e) {
            return new PendingResult<>(new DriveResult(Status.RESULT_INTERNAL_ERROR, null));
        }
    }
}
