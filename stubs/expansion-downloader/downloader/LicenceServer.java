package downloader;

import android.content.Context;

/**
 * Stand-in for the store's licence service, which tells the downloader whether this copy of the
 * game may fetch its expansion files: a licence server, so it always refuses.
 */
final class LicenceServer {
    private LicenceServer() {}

    static boolean allows(Context context) {
        return false;
    }
}
