/*
 * Downloads images by URL into a folder under the shared Pictures directory and reports the result
 * with a toast. Both public methods go through save. save hands the HTTP transfer to one static
 * single-thread executor and blocks until it ends, so downloads from every instance run one after
 * another. After each download the media scanner is told about the new file. A failing download
 * throws an IOException to the caller before any toast is shown.
 */
package com.lorririx.aiartgenerator;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.lorririx.aiartgenerator.strings.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves images into the device's pictures, in the folder Config.DIR_NAME.
 */
public class DownloadManager {

    /**
     * Static and single-threaded: one download runs at a time across all instances.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * The toast is only reached when save returned without throwing.
     */
    public void saveImageToExternal(String url) throws IOException {
        save(url);
        Toast.makeText(context, "Image saved to Pictures/" + Config.DIR_NAME, Toast.LENGTH_SHORT).show();
    }

    /**
     * The first failing URL ends the loop, and files written before it stay on disk. The count in
     * the toast is the list size, shown only when every save succeeded; an empty list writes
     * nothing and reports 0 images.
     */
    public void saveAllImageToExternal(List<String> urls) throws IOException {
        for (String url : urls) {
            save(url);
        }
        Toast.makeText(context, urls.size() + " images saved to Pictures/" + Config.DIR_NAME, Toast.LENGTH_SHORT).show();
    }

    /**
     * The download runs on a worker thread, since Android allows no network access on the main
     * thread; the caller waits for it.
     */
    private void save(String url) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Config.DIR_NAME);
        // The millisecond prefix keeps repeated names apart; for example, a URL ending in /abc.png
        // saved at time 1234 becomes 1234_abc.png.
        File file = new File(dir, System.currentTimeMillis() + "_" + Uri.parse(url).getLastPathSegment());
        try {
            executor.submit(() -> {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 fails, including other 2xx codes such as 204.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                // The folder is created only after a 200 answer; if it still doesn't exist, the
                // FileOutputStream below throws instead.
                dir.mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return null;
            }).get();
        } catch (ExecutionException e) {
            // ExecutionException wraps what the task threw. An IOException is rethrown as is, so
            // the caller sees its own message; anything else is wrapped in a new one.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // Runs only after a complete download, so the gallery indexes the finished file.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }
}
