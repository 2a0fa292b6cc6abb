package com.fendanix.ts.gp;

import downloader.DownloaderService;

/**
 * The game's expansion-file download service, started by the downloader library's launcher when
 * AlarmReceiver fires and the expansion file is missing.
 */
public class OBBDownloaderService extends DownloaderService {
}
