package com.galtenor.assetsonly;

/** Answer to LebianSdk.getDownloadProportion: 0 to 100, or a negative error (see LebianSdk). */
public interface IDownloadProportionCallback {
    void onDownloadProportion(int proportion);
}
