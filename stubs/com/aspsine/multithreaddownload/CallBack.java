// Stand-in for the multithreaddownload library's CallBack (not served): a download's events, delivered on the main looper.
package com.aspsine.multithreaddownload;

public interface CallBack {
    void onStarted();

    /** total is the Content-Length, or -1 when the server does not tell it. */
    void onConnected(long total);

    /** progress is finished * 100 / total, or -1 when total is unknown. */
    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onFailed(Exception e);
}
