// Stand-in for the multithreaddownload library's DownloadManager (not served): fetches each request over HTTP into its
// file on a pool of threadNum background threads, and reports through CallBack on the main looper.
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private DownloadConfiguration config;
    private ExecutorService executor;
    private Context context;

    public static DownloadManager getInstance() { return INSTANCE; }

    /** A second init stops what the first one started, without telling its callbacks, and starts over. */
    public synchronized void init(Context context, DownloadConfiguration config) {
        for (Task task : tasks) {
            task.dropped = true;
            task.pause();
        }
        tasks.clear();
        if (executor != null) executor.shutdownNow();
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config == null ? new DownloadConfiguration() : config;
        executor = Executors.newFixedThreadPool(this.config.getThreadNum(), r -> {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        });
    }

    /** Queues the request under tag; onStarted comes at once, the transfer when a thread is free. */
    public synchronized void download(DownloadRequest request, String tag, CallBack callBack) {
        if (executor == null) init(context, config);
        Task task = new Task(request, tag, callBack);
        tasks.add(task);
        task.post(callBack::onStarted);
        task.future = executor.submit(task);
    }

    public void pause(String tag) {
        for (Task task : tasks) {
            if (task.tag == null ? tag == null : task.tag.equals(tag)) task.pause();
        }
    }

    public void pauseAll() {
        for (Task task : tasks) task.pause();
    }

    private class Task implements Runnable {
        static final int QUEUED = 0, RUNNING = 1, ENDED = 2;

        final DownloadRequest request;
        final String tag;
        final CallBack callBack;
        final Handler handler = new Handler(Looper.getMainLooper());
        Future<?> future;
        int state = QUEUED;
        volatile boolean paused;
        volatile boolean dropped;
        volatile HttpURLConnection connection;

        Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
        }

        void post(Runnable r) {
            if (callBack != null && !dropped) handler.post(() -> { if (!dropped) r.run(); });
        }

        void pause() {
            synchronized (this) {
                if (state == ENDED) return;
                paused = true;
                if (state == QUEUED) {
                    state = ENDED;
                    if (future != null) future.cancel(false);
                    tasks.remove(this);
                    post(callBack::onDownloadPaused);
                    return;
                }
            }
            HttpURLConnection c = connection;
            if (c != null) c.disconnect();
        }

        @Override
        public void run() {
            synchronized (this) {
                if (state != QUEUED) return;
                state = RUNNING;
            }
            File file = new File(request.getFolder(), request.getName());
            Exception error = null;
            try {
                transfer(file);
            } catch (Exception e) {
                error = e;
            } finally {
                HttpURLConnection c = connection;
                if (c != null) c.disconnect();
                synchronized (this) { state = ENDED; }
                tasks.remove(this);
            }
            if (paused) {
                // Pausing deletes the partial file here, so a later download of the same request
                // starts from nothing, unlike the library, which keeps what each thread fetched so
                // that the download can resume.
                file.delete();
                post(callBack::onDownloadPaused);
            } else if (error != null) {
                file.delete();
                final Exception e = error;
                post(() -> callBack.onFailed(e));
            } else {
                post(callBack::onCompleted);
            }
        }

        private void transfer(File file) throws IOException {
            // Each request is fetched over a single connection here, whereas the library splits a
            // download across several threads with range requests.
            HttpURLConnection c = (HttpURLConnection) new URL(request.getUri()).openConnection();
            connection = c;
            if (paused) return;
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setInstanceFollowRedirects(true);
            int code = c.getResponseCode();
            if (code < 200 || code > 299) throw new IOException("HTTP " + code + " for " + request.getUri());
            final long total = c.getContentLengthLong();
            post(() -> callBack.onConnected(total));
            File folder = request.getFolder();
            if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
            long finished = 0;
            int lastPercent = -1;
            long lastTime = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while (!paused && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    finished += n;
                    int percent = total > 0 ? (int) (finished * 100 / total) : -1;
                    long now = System.currentTimeMillis();
                    if (percent != lastPercent && (now - lastTime >= 200 || percent == 100) || percent < 0 && now - lastTime >= 500) {
                        lastPercent = percent;
                        lastTime = now;
                        final long done = finished;
                        final int p = percent;
                        post(() -> callBack.onProgress(done, total, p));
                    }
                }
            }
            if (!paused && total > 0 && finished < total) {
                throw new IOException("connection closed after " + finished + " of " + total + " bytes");
            }
        }
    }
}
