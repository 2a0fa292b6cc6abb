package com.galtenor.assetsonly.base;

/** Told once when a DownloadThread ends, whatever its task's status. */
public interface DownloadCallback {
    void onDownloadFinished(DownloadTask task);
}
