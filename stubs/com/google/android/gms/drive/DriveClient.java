// Stand-in for the Google Drive server (play-services-drive), written from the app's callers:
// each uploaded file's bytes are stored under its title in the "drive" folder of the app's files folder
// (getFilesDir()/drive/<title>). The stand-in keeps no metadata, so the MIME type is taken and not stored.
package com.google.android.gms.drive;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveClient {

    private final File folder;

    public DriveClient(Context context) {
        folder = new File(context.getApplicationContext().getFilesDir(), "drive");
    }

    /**
     * Stores the bytes of source under title and returns the stored file.
     * Throws IOException when the source cannot be read or the file cannot be written; nothing is stored then.
     */
    public File createFile(String title, String mimeType, InputStream source) throws IOException {
        if (title == null || title.trim().isEmpty()) {
            throw new IOException("A Drive file needs a title");
        }
        if (source == null) {
            throw new IOException("Nothing to upload");
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File target = new File(folder, title.replace('/', '_'));
        File part = new File(folder, target.getName() + ".part");
        try {
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = source.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            part.delete();
            throw e instanceof IOException ? (IOException) e : new IOException("Cannot read the upload", e);
        } finally {
            source.close();
        }
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            part.delete();
            throw new IOException("Cannot store " + target);
        }
        return target;
    }
}
