// Stand-in for Google Play services Drive: DriveId, a Parcelable naming a stored file by its
// absolute path (the file picker hands one back in the "response_drive_id" extra).
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public final class DriveId implements Parcelable {

    public static final Parcelable.Creator<DriveId> CREATOR = new Parcelable.Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(new File(in.readString()));
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };

    private final String path;

    /** Names the stored file {@code file}. */
    public DriveId(File file) {
        path = file.getAbsolutePath();
    }

    public DriveFile asDriveFile() {
        return new DriveFile(new File(path));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
