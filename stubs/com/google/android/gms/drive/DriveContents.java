// Stand-in for Google Play services Drive: DriveContents, a stored file's bytes to read or the
// bytes written for a new file.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DriveContents {

    private final InputStream in;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    DriveContents(InputStream in) {
        this.in = in;
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    byte[] written() {
        return out.toByteArray();
    }

    public void discard(GoogleApiClient client) {
        try {
            in.close();
        } catch (IOException e) {
            // nothing to keep
        }
    }
}
