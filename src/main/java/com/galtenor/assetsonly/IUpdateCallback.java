package com.galtenor.assetsonly;

import java.io.Serializable;

/**
 * Answers to LebianSdk.queryUpdate(Context, IUpdateCallback, ...): the query result, the offered
 * package and every step of its download, check, extraction and installation.
 */
public interface IUpdateCallback {
    void onUpdateResult(int resultCode);

    void hasUpdate(Serializable detail, boolean forceUpdate, boolean isInstall, boolean isPreDownload, long totalSize, boolean dataConnection, boolean stopOtherDl);

    void hasDownloadedPackage(Serializable detail);

    void hasGooglePlayUpdate();

    void hasOverInstallPackage(boolean forceUpdate, String apkPath);

    void shouldDownloadFromWebsite(boolean forceUpdate, String url);

    void onSpaceNotEnough(long size);

    void onTargetSdkVersionError();

    void onInvalidPackage();

    void onMergeError(int mergeErrType, String errContent, String correctContent, int mainChId);

    void onDownloadStart(int type, String label);

    void onDownloadSize(long downloaded, long total);

    void onDownloadProgress(int type, int progress);

    void onDownloadFinish(int type);

    void onComputeMD5Start(int type);

    void onComputeMD5Progress(int type, float progress);

    void onComputeMD5Finish(int type);

    void onExtractStart(int type, String versionName);

    void onExtractProgress(int type, float progress);

    void onExtractFinish(int type);

    void onUpdateFinish();

    void onError(int code, String message);
}
