package com.galtenor.assetsonly.checksum;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 sums: of the installed package ("omd5") and of downloaded files. */
public class FileChecksum {
    private static FileChecksum instance;
    private final Context context;
    private String md5;

    public static synchronized FileChecksum getInstance(Context context) {
        if (instance == null) {
            instance = new FileChecksum(context.getApplicationContext());
        }
        return instance;
    }

    private FileChecksum(Context context) {
        this.context = context;
    }

    /** The MD5 of the installed package, worked out once when useCache is set; null if it can't be read. */
    public String getMd5(boolean useCache) {
        if (md5 == null || !useCache) {
            md5 = md5(new File(context.getPackageResourcePath()));
        }
        return md5;
    }

    /** The lower-case hex MD5 of a file, or null if it can't be read. */
    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
