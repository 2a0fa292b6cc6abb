package com.galtenor.assetsonly;

/** Told each change of LebianSdk.getDownloadStatus(): 0 idle, 2 downloading, 3 stopped, 4 finished, 5 failed. */
public interface IDownloadStatusCallback {
    void onDownloadStatus(int status);
}
