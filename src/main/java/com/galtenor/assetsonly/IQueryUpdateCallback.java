package com.galtenor.assetsonly;

/** Answer to LebianSdk.queryUpdate(Context, IQueryUpdateCallback, ...): the result code only. */
public interface IQueryUpdateCallback {
    void onUpdateResult(int resultCode);
}
