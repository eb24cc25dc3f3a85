// Stand-in for Google Play services Drive: OpenFileActivityBuilder gives the file picker's
// IntentSender; the host picks a file and answers with its DriveId.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public final class OpenFileActivityBuilder {

    /** Action of the picker's Intent (no component: the host answers it). */
    public static final String ACTION_OPEN_FILE = "com.google.android.gms.drive.OPEN_FILE";

    OpenFileActivityBuilder() {
    }

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        return PendingIntent.getActivity(client.getContext(), 0, new Intent(ACTION_OPEN_FILE),
                PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}
