// Stand-in for Google Play services Drive: DriveFolder, a local folder; createFile stores the
// contents written under the change set's title.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DriveFolder {

    public interface DriveFileResult extends Result {
    }

    private final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client,
            MetadataChangeSet changeSet, DriveContents contents) {
        // A repeated title overwrites the earlier local file here, whereas Drive itself keeps
        // files with equal titles apart.
        File file = new File(dir, changeSet.title);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(contents.written());
        } catch (IOException e) {
            return new PendingResult<>(new DriveResult(Status.RESULT_INTERNAL_ERROR, null));
        }
        return new PendingResult<>(new DriveResult(Status.RESULT_SUCCESS, null));
    }
}
