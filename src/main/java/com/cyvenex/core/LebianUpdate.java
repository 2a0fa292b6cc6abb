/*
 * Connects the native side's update requests to the update SDK and sends each SDK callback back as
 * a named event with a JSON text payload. A native call to QueryUpdate passes this object as the
 * SDK's callback, and the SDK's answers arrive in the callback methods below. hasUpdate and
 * hasDownloadedPackage store the SDK's package object in updatePackage, which DownloadPackage and
 * InstallPackage later hand back to the SDK, so those two need one of those callbacks to have
 * arrived first. Each callback, apart from onMergeError, calls a matching notify method, which
 * builds a payload string and passes it to OnNotifyEvents with an event name.
 */
package com.cyvenex.core;

import android.app.Activity;
import android.os.Bundle;

import com.galtenor.assetsonly.IUpdateCallback;
import com.galtenor.assetsonly.LebianSdk;
import com.ixlavo.core.NativeContext;

import java.io.Serializable;

import org.json.JSONObject;

public class LebianUpdate extends NativeContext implements IUpdateCallback {
    public static final String TAG = "LebianUpdate";
    /**
     * Holds the URL from whichever of hasOverInstallPackage or shouldDownloadFromWebsite arrived
     * last, and stays empty until one of them does.
     */
    public String downloadUrl = "";
    /**
     * Overwritten by hasUpdate, hasOverInstallPackage and shouldDownloadFromWebsite, so it holds
     * the flag from whichever of these came last.
     */
    public boolean forceUpdate = false;
    public boolean platformValid = false;
    /**
     * The SDK's own package object, kept as it was received and passed back to startDownload or
     * installPackage; it is null until hasUpdate or hasDownloadedPackage sets it.
     */
    public Serializable updatePackage;
    public boolean bShippingBuild = false;

    public LebianUpdate(Activity activity, long nativeHandle, int contextId) {
        super(activity, nativeHandle, contextId);
    }

    public LebianUpdate(long nativeHandle, int contextId) {
        super(nativeHandle, contextId);
    }

    @Override
    public void Initialize() {
        super.Initialize();
    }

    @Override
    public void Dispose() {
        super.Dispose();
    }

    /**
     * The language goes into a Bundle under the key "language", and TAG is passed along with it;
     * the results come back through the callback methods of this object.
     */
    public void QueryUpdate(String language) {
        logDebug("QueryUpdate: success");
        Bundle params = new Bundle();
        params.putString("language", language);
        LebianSdk.queryUpdate(getActivity(), this, TAG, params);
    }

    /**
     * The resume flag goes to the SDK unchanged, and the package is whichever one updatePackage
     * holds at call time.
     */
    public void DownloadPackage(boolean resume) {
        logDebug("DownloadPackage: success");
        LebianSdk.startDownload(getActivity(), updatePackage, resume);
    }

    /**
     * Installs the package stored last, so after hasDownloadedPackage it is that package and not
     * the one from hasUpdate.
     */
    public void InstallPackage() {
        logDebug("InstallPackage: success");
        LebianSdk.installPackage(updatePackage);
    }

    public void SwitchGooglePlayUpdate() {
        LebianSdk.switchGooglePlayUpdate();
    }

    public void RestartGame() {
        LebianSdk.restartGame(getActivity());
    }

    /**
     * Takes the flag and path as arguments instead of reading the stored forceUpdate and
     * downloadUrl fields, so the caller must supply both.
     */
    public void OverInstallPackage(boolean forceUpdate, String apkPath) {
        LebianSdk.overInstallPackage(forceUpdate, apkPath);
    }

    /**
     * Returns whatever has been assigned to the public field, which defaults to false.
     */
    public boolean IsPlatformValid() {
        return this.platformValid;
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void hasUpdate(Serializable packageInfo, boolean forceUpdate, boolean isInstall, boolean isPreDownload, long packageSize, boolean dataConnection, boolean stopOtherDl) {
        // The package and flag are stored before the event goes out, so a handler that reacts to
        // OnHasUpdate by calling DownloadPackage already finds the new package in place.
        this.updatePackage = packageInfo;
        this.forceUpdate = forceUpdate;
        // packageInfo is passed on, but notifyHasUpdate leaves it out of the payload; only the
        // flags and the size are sent.
        notifyHasUpdate(packageInfo, forceUpdate, isInstall, isPreDownload, packageSize, dataConnection, stopOtherDl);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void hasDownloadedPackage(Serializable packageInfo) {
        // Replaces the package stored by hasUpdate, so a later InstallPackage uses the downloaded
        // one.
        this.updatePackage = packageInfo;
        notifyHasDownloadedPackage(packageInfo);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onDownloadStart(int packageType, String label) {
        notifyDownloadStart(packageType, label);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onDownloadProgress(int packageType, int totalProgress) {
        notifyDownloadProgress(packageType, totalProgress);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onDownloadFinish(int packageType) {
        notifyDownloadFinish(packageType);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onTargetSdkVersionError() {
        notifyTargetSdkVersionError();
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onInvalidPackage() {
        notifyInvalidPackage();
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onSpaceNotEnough(long requiredSize) {
        notifySpaceNotEnough(requiredSize);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onUpdateFinish() {
        notifyUpdateFinish();
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onUpdateResult(int resultCode) {
        notifyUpdateResult(resultCode);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onError(int errorCode, String errorMsg) {
        notifyError(errorCode, errorMsg);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onMergeError(int mergeErrType, String errContent, String correctContent, int mainChId) {
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onExtractStart(int packageType, String versionName) {
        notifyExtractStart(packageType, versionName);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onExtractProgress(int packageType, float progress) {
        // The cast drops the fraction: 42.9f is sent as 42, so extract progress only moves in
        // whole steps.
        notifyExtractProgress(packageType, (int) progress);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onExtractFinish(int packageType) {
        notifyExtractFinish(packageType);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onComputeMD5Start(int packageType) {
        notifyComputeMD5Start(packageType);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onComputeMD5Progress(int packageType, float md5Progress) {
        // The cast to int happens first, and notifyComputeMD5Progress widens the value back to
        // float: 42.9f becomes 42, then 42.0, and the payload reads "progress":42.0.
        notifyComputeMD5Progress(packageType, (int) md5Progress);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onComputeMD5Finish(int packageType) {
        notifyComputeMD5Finish(packageType);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void onDownloadSize(long downloadedSize, long totalSize) {
        notifyDownloadSize(downloadedSize, totalSize);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void hasGooglePlayUpdate() {
        notifyHasGooglePlayUpdate();
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void hasOverInstallPackage(boolean forceUpdate, String downloadUrl) {
        // Both values are stored before the event is sent, just as in shouldDownloadFromWebsite
        // below.
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;
        notifyHasOverInstallPackage(forceUpdate, downloadUrl);
    }

    @Override // com.galtenor.assetsonly.IUpdateCallback
    public void shouldDownloadFromWebsite(boolean forceUpdate, String downloadUrl) {
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;
        notifyShouldDownloadFromWebsite(forceUpdate, downloadUrl);
    }

    public void notifyHasDownloadedPackage(Serializable packageInfo) {
        // The payload is empty; the package itself is kept only in updatePackage and is not sent.
        OnNotifyEvents("OnHasDownloadedPackage", "");
    }

    public void notifyError(int errorCode, String errorMsg) {
        // Payloads are built by plain concatenation; text values are quoted as JSON strings (null
        // as "").
        OnNotifyEvents("OnError", "{\"code\":" + errorCode + ",\"message\":" + JSONObject.quote(errorMsg) + "}");
    }

    public void notifyExtractFinish(int packageType) {
        // For type 2 the payload is {"type":2}.
        OnNotifyEvents("OnExtractFinish", "{\"type\":" + packageType + "}");
    }

    public void notifyExtractProgress(int packageType, int progress) {
        // For type 1 at 50 the payload is {"type":1,"progress":50}.
        OnNotifyEvents("OnExtractProgress", "{\"type\":" + packageType + ",\"progress\":" + progress + "}");
    }

    public void notifyExtractStart(int packageType, String versionName) {
        // quote escapes characters such as quotes and backslashes in versionName, so the payload
        // stays valid JSON whatever text the SDK supplies.
        OnNotifyEvents("OnExtractStart", "{\"type\":" + packageType + ",\"message\":" + JSONObject.quote(versionName) + "}");
    }

    public void notifyHasGooglePlayUpdate() {
        OnNotifyEvents("OnHasGooglePayUpdate", "");
    }

    public void notifyInvalidPackage() {
        OnNotifyEvents("OnInvalidPackage", "");
    }

    public void notifyHasOverInstallPackage(boolean forceUpdate, String downloadUrl) {
        OnNotifyEvents("OnHasOverInstallPackage", "{\"forceUpdate\":" + forceUpdate + ",\"url\":" + JSONObject.quote(downloadUrl) + "}");
    }

    public void notifyShouldDownloadFromWebsite(boolean forceUpdate, String downloadUrl) {
        OnNotifyEvents("OnShouldDownloadFromWebsite", "{\"forceUpdate\":" + forceUpdate + ",\"url\":" + JSONObject.quote(downloadUrl) + "}");
    }

    public void notifySpaceNotEnough(long requiredSize) {
        OnNotifyEvents("OnSpaceNotEnough", "{\"size\":" + requiredSize + "}");
    }

    public void notifyTargetSdkVersionError() {
        OnNotifyEvents("OnTargetSdkVersionError", "");
    }

    public void notifyComputeMD5Finish(int packageType) {
        OnNotifyEvents("OnComputeMD5Finish", "{\"type\":" + packageType + "}");
    }

    public void notifyComputeMD5Progress(int packageType, float md5Progress) {
        // Because the parameter is a float, concatenation prints a decimal point, so 30 is sent as
        // 30.0.
        OnNotifyEvents("OnComputeMD5Progress", "{\"type\":" + packageType + ",\"progress\":" + md5Progress + "}");
    }

    public void notifyComputeMD5Start(int packageType) {
        OnNotifyEvents("OnComputeMD5Start", "{\"type\":" + packageType + "}");
    }

    public void notifyDownloadFinish(int packageType) {
        OnNotifyEvents("OnDownloadFinish", "{\"type\":" + packageType + "}");
    }

    public void notifyDownloadProgress(int packageType, int totalProgress) {
        OnNotifyEvents("OnDownloadProgress", "{\"type\":" + packageType + ",\"progress\":" + totalProgress + "}");
    }

    public void notifyDownloadSize(long downloadedSize, long totalSize) {
        // Both sizes are longs and are sent as they are, for example
        // {"size":1024,"totalSize":4096}.
        OnNotifyEvents("OnDownloadSize", "{\"size\":" + downloadedSize + ",\"totalSize\":" + totalSize + "}");
    }

    public void notifyDownloadStart(int packageType, String label) {
        OnNotifyEvents("OnDownloadStart", "{\"type\":" + packageType + ",\"message\":" + JSONObject.quote(label) + "}");
    }

    public void notifyHasUpdate(Serializable packageInfo, boolean forceUpdate, boolean isInstall, boolean isPreDownload, long packageSize, boolean dataConnection, boolean stopOtherDl) {
        // Some keys differ from the parameter names: isInstall is sent as "install" and
        // dataConnection as "datalink". For a forced 1048576-byte package the payload starts
        // {"forceUpdate":true,"install":false, and goes on to "size":1048576.
        OnNotifyEvents("OnHasUpdate", "{\"forceUpdate\":" + forceUpdate + ",\"install\":" + isInstall + ",\"preDownload\":" + isPreDownload + ",\"size\":" + packageSize + ",\"datalink\":" + dataConnection + ",\"stopOtherDl\":" + stopOtherDl + "}");
    }

    public void notifyUpdateFinish() {
        OnNotifyEvents("OnUpdateFinish", "");
    }

    public void notifyUpdateResult(int resultCode) {
        // The result code goes under the key "type", not "code" as in notifyError, so a handler
        // must read "type".
        OnNotifyEvents("OnUpdateResult", "{\"type\":" + resultCode + "}");
    }
}
