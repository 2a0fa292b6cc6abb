/*
 * Downloads task.url into task.savePath on its own thread, resuming from the existing file length
 * with a Range header and retrying up to three attempts. State is shared through the task's
 * fields: another thread may set status 3 to stop the copy loop and all later attempts. The
 * callback is invoked exactly once, after the loop, with the task holding its final status.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;

import com.galtenor.assetsonly.logging.AppLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

  public static final String LOG_TAG = "e";

  private DownloadCallback callback;
  private DownloadTask task;
  private Context context;

  public DownloadThread(DownloadCallback callback, DownloadTask task, Context context) {
    super("DownloadThread" + task.name);
    this.callback = callback;
    this.task = task;
    this.context = context;
  }

  /**
   * Task status values: 2 running, 3 cancelled, 4 finished, 5 failed.
   */
  @Override
  public void run() {
    // Incrementing before the test means a task starting at retryCount 0 gets attempts 1, 2 and 3;
    // if retryCount is already 3 or more, no attempt runs but the callback still fires.
    while (++task.retryCount <= 3 && task.status != 4) {
      URL url;
      HttpURLConnection conn;
      RandomAccessFile local = null;
      BufferedInputStream remote = null;
      AppLogger.debug(LOG_TAG, "url=" + task.url + ", save=" + task.savePath + ", retry=" + task.retryCount);
      try {
        if (task.status == 3) {
          break;
        }
        task.status = 2;
        url = new URL(task.url);
        conn = NetworkUtil.openConnection(url, context);
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(60 * 1000);
        conn.setReadTimeout(60 * 1000);
        conn.setRequestProperty("Accept-Encoding", "identity");
        File saveFile = new File(task.savePath);
        // A save path with no parent makes getParentFile return null, and the resulting exception
        // is caught below as a failed attempt.
        saveFile.getParentFile().mkdirs();
        long startIndex = 0;
        if (saveFile.exists()) {
          // Only the first attempt resumes; later attempts delete the partial file, so length()
          // gives 0 and the Range starts at byte 0.
          if (task.retryCount > 1) {
            saveFile.delete();
          }
          startIndex = saveFile.length();
          conn.setRequestProperty("Range", "bytes=" + startIndex + "-");
          // Reading the response code sends the request; anything but 206 reopens the connection
          // without a Range header to compare the full length.
          if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            conn = NetworkUtil.openConnection(url, context);
            conn.setRequestProperty("Accept-Encoding", "identity");
            // A local file of 1000 bytes with a reported length of 1000 that passes isValid
            // finishes without downloading; otherwise the file is dropped and the fresh connection
            // is read from byte 0.
            if (startIndex == conn.getContentLength() && task.isValid()) {
              task.status = 4;
              conn.disconnect();
              break;
            } else {
              saveFile.delete();
              startIndex = 0;
            }
          }
        }
        if (task.status == 4) {
          continue;
        }
        // After a 206 the content length counts only the remaining bytes, so 1000 bytes on disk
        // plus 500 remaining gives 1500.
        long totalLength = startIndex + conn.getContentLength();
        remote = new BufferedInputStream(conn.getInputStream());
        local = new RandomAccessFile(saveFile, "rw");
        local.seek(startIndex);
        byte[] buffer = new byte[4096];
        int byteRead;
        int lastProgress = 0;
        // The cancel flag is checked once per 4096-byte chunk, so a cancel takes effect after the
        // current read returns.
        while ((byteRead = remote.read(buffer)) != -1 && task.status != 3) {
          startIndex += byteRead;
          local.write(buffer, 0, byteRead);
          int progress = (int) (((float) startIndex / totalLength) * 100);
          if (progress != lastProgress) {
            lastProgress = progress;
          }
        }
        // A cancel stays 3, even one made while the file is validated, so the loop above ends
        // without another attempt.
        if (!task.isValid() && task.status != 3){
          task.status = 5;
        } else if (task.status != 3) {
          task.status = 4;
        }
        conn.disconnect();
      } catch (Exception e) {
        AppLogger.debug(LOG_TAG, "url=" + task.url);
        if (task.status != 3) {
          task.status = 5;
        }
        e.printStackTrace();
      } finally {
        try {
          if (remote != null) {
            remote.close();
          }
          if (local != null) {
            local.close();
          }
        } catch (Exception e2) {
          // ignore close failure
        }
      }
    }
    callback.onDownloadFinished(task);
  }
}
