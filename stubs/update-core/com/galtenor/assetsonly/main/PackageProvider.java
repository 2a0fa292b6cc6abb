/*
 * Serves files from lebian/pkg under the app's files directory, found by the URI's last path
 * segment, read-only and always typed as an APK, while query and the change methods do nothing.
 */
package com.galtenor.assetsonly.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in part of the update core: hands the package installer the downloaded packages
 * (content://<pkg>.lebian/<file>), read-only.
 */
public class PackageProvider extends ContentProvider {
    static final String APK = "application/vnd.android.package-archive";

    static File dir(Context context) {
        return new File(context.getFilesDir(), "lebian/pkg");
    }

    static Uri uri(Context context, File file) {
        return Uri.parse("content://" + context.getPackageName() + ".lebian/" + Uri.encode(file.getName()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return APK;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(dir(getContext()), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
