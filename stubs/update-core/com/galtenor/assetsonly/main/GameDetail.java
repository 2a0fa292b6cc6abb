package com.galtenor.assetsonly.main;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * Stand-in part of the update core: the package the update server offers, as it travels through
 * LebianSdk and the game (the "detail" and "gameDetail" extras).
 */
public class GameDetail implements Serializable {
    public final String name;
    public final String url;
    public final String md5;
    public final long size;
    public final int versionCode;
    public final String versionName;
    /** A package to install (an APK), else resources to apply. */
    public final boolean install;
    public final boolean force;

    GameDetail(JSONObject offer) {
        name = offer.optString("name");
        url = offer.optString("url");
        md5 = offer.optString("md5");
        size = offer.optLong("size");
        versionCode = offer.optInt("vercode");
        versionName = offer.optString("version");
        install = offer.optBoolean("install");
        force = offer.optBoolean("force");
    }

    File file(Context context) {
        return new File(PackageProvider.dir(context), name);
    }
}
