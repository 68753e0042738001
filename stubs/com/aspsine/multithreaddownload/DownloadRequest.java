// Stand-in for the multithreaddownload library's DownloadRequest (not served): what to fetch and where to put it.
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {
    private final String uri;
    private final File folder;
    private final String name;

    private DownloadRequest(String uri, File folder, String name) {
        this.uri = uri;
        this.folder = folder;
        this.name = name;
    }

    public String getUri() { return uri; }

    public File getFolder() { return folder; }

    public String getName() { return name; }

    public static class Builder {
        private String uri;
        private File folder;
        private String name;

        public Builder setUri(String uri) { this.uri = uri; return this; }

        public Builder setFolder(File folder) { this.folder = folder; return this; }

        public Builder setName(CharSequence name) { this.name = name == null ? null : name.toString(); return this; }

        public DownloadRequest build() {
            if (uri == null || folder == null || name == null || name.isEmpty()) {
                throw new IllegalArgumentException("uri, folder and name are required");
            }
            return new DownloadRequest(uri, folder, name);
        }
    }
}
