/*
 * Keeps a list of queued tasks, each with a unique id that startDownload uses to find it. A
 * download runs on its own thread in several steps: a HEAD request for the length, then one thread
 * per byte range writing a ".partN" file beside the target. The worker waits for every chunk, then
 * concatenates the part files in order into the target and deletes each part. A shared one-element
 * counter feeds percentage progress to the listener, and any failure ends in OnFailDownload.
 */
package com.lorlelia.majid.core;

import android.content.Context;
import android.util.Log;

import com.lorlelia.majid.database.elements.Chunk;
import com.lorlelia.majid.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a file over HTTP in chunks (byte ranges fetched side by side), then joins the chunks
 * into the file "<folder>/<saveName>.<extension of the address>", reporting to the listener.
 */
public class DownloadManagerPro {

    /**
     * One queued download. chunks is the number of ranges requested, and overwrite decides whether
     * an existing target is fetched again.
     */
    private static class Task {
        int id;
        String saveName, url, folder;
        int chunks;
        boolean overwrite;
    }

    private final DownloadManagerListener listener;
    private final List<Task> tasks = new ArrayList<>();
    /**
     * Last id handed out; ids start at 1 and only grow, so deleteAll does not make ids reusable.
     */
    private int lastId = 0;

    public DownloadManagerPro(Context context, DownloadManagerListener listener) {
        this.listener = listener;
    }

    public void deleteAll() {
        tasks.clear();
    }

    public int addTask(String saveName, String url, int chunk, String sdCardFolderAddress, boolean overwrite, boolean priority) {
        Task task = new Task();
        task.id = ++lastId;
        task.saveName = saveName;
        task.url = url;
        // A chunk count of 0 or below becomes 1.
        task.chunks = Math.max(1, chunk);
        task.folder = sdCardFolderAddress;
        task.overwrite = overwrite;
        // Priority tasks go to the front of the list; this changes only list order, since each
        // download starts only through startDownload.
        if (priority)
            tasks.add(0, task);
        else
            tasks.add(task);
        return task.id;
    }

    public void startDownload(int taskId) throws IOException {
        Task found = null;
        // Scans all tasks; ids are unique, so at most one matches.
        for (Task t : tasks)
            if (t.id == taskId)
                found = t;
        if (found == null)
            throw new IOException("No download task " + taskId);
        final Task task = found;
        // Returns at once; all results arrive through the listener, on the download thread rather
        // than the UI thread.
        new Thread(() -> download(task)).start();
    }

    private void download(Task task) {
        try {
            String path = new URL(task.url).getPath();
            // The extension includes its dot, taken from the URL path without the query:
            // "/files/a.zip" gives ".zip", and a path without a dot gives "".
            String extension = path.contains(".") ? path.substring(path.lastIndexOf('.')) : "";
            File folder = new File(task.folder);
            folder.mkdirs();
            File target = new File(folder, task.saveName + extension);
            // An existing target with overwrite false counts as done without any network request.
            if (target.exists() && !task.overwrite) {
                listener.OnDownloadCompleted(task.id);
                return;
            }
            // The HEAD request must answer 200 before any chunk is fetched; its Content-Length
            // decides the split.
            HttpURLConnection head = (HttpURLConnection) new URL(task.url).openConnection();
            head.setRequestMethod("HEAD");
            if (head.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.OnFailDownload(task.id);
                return;
            }
            long length = head.getContentLengthLong();
            listener.OnDownloadStarted(task.id);

            List<Chunk> chunks = new ArrayList<>();
            // Without a known length there is one chunk, with no Range header. Otherwise the size
            // rounds up: length 10 with 3 chunks gives size 4 and ranges 0-3, 4-7 and 8-9.
            int count = length > 0 ? task.chunks : 1;
            long size = length > 0 ? (length + count - 1) / count : -1;
            for (int i = 0; i < count; i++) {
                Chunk chunk = new Chunk(task.id);
                chunk.id = i + 1;
                chunk.begin = size < 0 ? 0 : i * size;
                // end is inclusive and capped at length - 1, and -1 marks an open-ended chunk.
                chunk.end = size < 0 ? -1 : Math.min(length, (i + 1) * size) - 1;
                chunks.add(chunk);
            }
            // One shared counter for all chunk threads; copy updates it under its own lock.
            long[] done = new long[1];
            List<Thread> threads = new ArrayList<>();
            for (Chunk chunk : chunks) {
                Thread thread = new Thread(() -> fetch(task, chunk, length, done));
                threads.add(thread);
                thread.start();
            }
            // Rebuilding must wait until every chunk thread has ended, completed or not.
            for (Thread thread : threads)
                thread.join();
            // One failed chunk fails the whole task; the part files already written are left where
            // they are.
            for (Chunk chunk : chunks) {
                if (!chunk.completed) {
                    listener.connectionLost(task.id);
                    listener.OnFailDownload(task.id);
                    return;
                }
            }
            listener.OnDownloadFinished(task.id);

            listener.OnDownloadRebuildStart(task.id);
            // Parts are appended in chunk order, which matches byte order because chunks were
            // created with ascending ranges.
            try (OutputStream out = new FileOutputStream(target)) {
                for (Chunk chunk : chunks) {
                    File part = partFile(task, chunk);
                    try (InputStream in = new FileInputStream(part)) {
                        copy(in, out, null, 0, null);
                    }
                    // Each part is deleted only after it has been fully copied into the target.
                    part.delete();
                }
            }
            listener.OnDownloadRebuildFinished(task.id);
            listener.OnDownloadCompleted(task.id);
        } catch (Exception e) {
            Log.e("DownloadManagerPro", task.url + ": " + e);
            listener.OnFailDownload(task.id);
        }
    }

    private void fetch(Task task, Chunk chunk, long length, long[] done) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            // A chunk with end -1 requests the whole file without a Range header.
            if (chunk.end >= 0)
                connection.setRequestProperty("Range", "bytes=" + chunk.begin + "-" + chunk.end);
            int code = connection.getResponseCode();
            // Accepts 206, or 200 only when this chunk already spans the whole file (starts at 0
            // and ends at -1 or length - 1). Any other code returns with completed still false.
            if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && chunk.begin == 0 && (chunk.end < 0 || chunk.end == length - 1)))
                return;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile(task, chunk))) {
                copy(in, out, task, length, done);
            }
            // Set only after the part file is fully written and closed; download reads this flag
            // after join.
            chunk.completed = true;
        } catch (Exception e) {
            Log.e("DownloadManagerPro", "chunk " + chunk.id + ": " + e);
        }
    }

    /**
     * With a null task this is a plain copy with no progress, as used for rebuilding.
     */
    private void copy(InputStream in, OutputStream out, Task task, long length, long[] done) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            if (task != null) {
                long downloaded;
                synchronized (done) {
                    // The sum is read inside the lock so each progress report sees a consistent
                    // running total.
                    downloaded = done[0] += n;
                }
                // Percent is downloaded * 100 / length; with 2500 of 10000 bytes that is 25.0, and
                // with an unknown length it stays 0.
                listener.onDownloadProcess(task.id, length > 0 ? downloaded * 100.0 / length : 0, downloaded);
            }
        }
    }

    private File partFile(Task task, Chunk chunk) {
        // Part files are named by save name and chunk number and live in the same folder as the
        // target.
        return new File(task.folder, task.saveName + ".part" + chunk.id);
    }
}
