// Stand-in for Google Play services Drive: the result of a Drive call, holding its Status and the
// contents it gave.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;

final class DriveResult implements DriveApi.DriveContentsResult, DriveFolder.DriveFileResult {

    private final Status status;
    private final DriveContents contents;

    DriveResult(Status status, DriveContents contents) {
        this.status = status;
        this.contents = contents;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public DriveContents getDriveContents() {
        return contents;
    }
}
