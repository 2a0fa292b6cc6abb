package com.galtenor.assetsonly;

/** Answer to LebianSdk.downloadFullRes: the download status, or -5, -6, -7 (see LebianSdk). */
public interface IDownloadFullResCallback {
    void onDownloadResult(int result);
}
