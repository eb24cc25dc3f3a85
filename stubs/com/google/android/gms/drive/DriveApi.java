// Stand-in for Google Play services Drive: DriveApi gives new contents, the root folder (the local
// folder getFilesDir()/drive) and the file picker's builder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.File;

public final class DriveApi {

    public interface DriveContentsResult extends Result {

        DriveContents getDriveContents();
    }

    DriveApi() {
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        DriveContents contents = new DriveContents(new ByteArrayInputStream(new byte[0]));
        return new PendingResult<>(new DriveResult(Status.RESULT_SUCCESS, contents));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new File(client.getContext().getFilesDir(), "drive"));
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }
}
