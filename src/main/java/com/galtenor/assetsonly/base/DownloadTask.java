package com.galtenor.assetsonly.base;

import com.galtenor.assetsonly.checksum.FileChecksum;

import java.io.File;

/** One file for DownloadThread: status 0 new, 2 running, 3 cancelled, 4 finished, 5 failed. */
public class DownloadTask {
    public final String name;
    public final String url;
    public final String savePath;
    public final long size;
    public final String md5;
    public int retryCount;
    public volatile int status;

    /** md5 may be null: then only the size is checked. */
    public DownloadTask(String name, String url, String savePath, long size, String md5) {
        this.name = name;
        this.url = url;
        this.savePath = savePath;
        this.size = size;
        this.md5 = md5;
    }

    /** The file at savePath has the task's size and, when it has one, its MD5. */
    public boolean isValid() {
        File file = new File(savePath);
        return file.length() == size && (md5 == null || md5.equalsIgnoreCase(FileChecksum.md5(file)));
    }
}
