// Stand-in for the multithreaddownload library's DownloadConfiguration (not served): the thread limits App sets.
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {
    private int maxThreadNum = 10;
    private int threadNum = 3;

    public int getMaxThreadNum() { return maxThreadNum; }

    public void setMaxThreadNum(int maxThreadNum) { this.maxThreadNum = Math.max(1, maxThreadNum); }

    /** Number of downloads run at once, never above maxThreadNum. */
    public int getThreadNum() { return Math.min(threadNum, maxThreadNum); }

    public void setThreadNum(int threadNum) { this.threadNum = Math.max(1, threadNum); }
}
