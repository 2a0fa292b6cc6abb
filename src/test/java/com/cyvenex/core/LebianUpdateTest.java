/*
 * Drives LebianUpdate as the engine calls it, on a GameActivity under Robolectric, and checks the
 * events it sends back. Events are recorded per engine address as a name followed by JSON. until
 * waits for a condition, and later(n) lets n seconds pass. A query answers OnUpdateResult and then
 * OnHasUpdate. The tests follow that into download, install, resource apply, store page,
 * over-install and restart, and into the no-answer, no-network, bad-MD5 and missing-core cases.
 */
package com.cyvenex.core;

import static com.galtenor.assetsonly.UpdateTesting.events;
import static com.galtenor.assetsonly.UpdateTesting.freshSdk;
import static com.galtenor.assetsonly.UpdateTesting.got;
import static com.galtenor.assetsonly.UpdateTesting.later;
import static com.galtenor.assetsonly.UpdateTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;

import com.galtenor.assetsonly.LebianSdk;

import engine.GameActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import server.UpdateApi;

/** The update jobs as the engine runs them through LebianUpdate, against the update core and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LebianUpdateTest {
    /**
     * The field is static, so the counter runs on across the tests of the class. Each setUp takes
     * the next value, and events are read under an address no earlier test in this run used.
     */
    private static long next = 3000;
    private Application app;
    private LebianUpdate update;
    private long address;

    @Before
    public void setUp() throws Exception {
        app = freshSdk();
        address = ++next;
        update = new LebianUpdate(Robolectric.buildActivity(GameActivity.class).setup().get(), address, 2);
    }

    @Test
    public void queryReportsTheOfferedPackage() throws Exception {
        update.QueryUpdate("en");
        until(() -> got(address, "OnHasUpdate"));
        // The offered size must equal the length of UpdateApi.zip(150000), which is also the
        // length of the package the download test finds on disk.
        int size = UpdateApi.zip(150000).length;
        assertEquals("OnUpdateResult {\"type\":1}", events(address).get(0));
        assertEquals("OnHasUpdate {\"forceUpdate\":false,\"install\":true,\"preDownload\":false,\"size\":" + size
            + ",\"datalink\":true,\"stopOtherDl\":false}", events(address).get(1));
        // later(20) passes the 20-second query timeout. Still having two events shows that an
        // answered query sends no late OnUpdateResult.
        later(20);
        assertEquals(2, events(address).size());
    }

    @Test
    public void downloadRunsToTheInstallRequest() throws Exception {
        update.QueryUpdate("en");
        until(() -> got(address, "OnHasUpdate"));
        update.DownloadPackage(false);
        until(() -> got(address, "OnHasOverInstallPackage"));
        String all = String.join("\n", events(address));
        String[] order = {"OnDownloadStart", "OnDownloadSize", "OnDownloadProgress", "OnDownloadFinish", "OnComputeMD5Start",
            "OnComputeMD5Finish", "OnExtractFinish", "OnHasOverInstallPackage"};
        // Compares the first occurrence of each name with that of the name before it, so repeated
        // events such as several OnDownloadProgress lines don't disturb the check.
        for (int i = 1; i < order.length; i++) assertTrue(order[i], all.indexOf(order[i - 1]) < all.indexOf(order[i]));
        for (String e : events(address)) {
            // The part after the first space is the event's data. When it is present it must
            // parse, since new JSONObject throws JSONException otherwise.
            String data = e.substring(e.indexOf(' ') + 1);
            if (!data.isEmpty()) new JSONObject(data);
        }
        String apk = LebianSdk.getApkPath(app);
        assertEquals(UpdateApi.zip(150000).length, new File(apk).length());
        // quote escapes the path the same way the event JSON does, so the url matches as written.
        assertTrue(all.contains("\"url\":" + JSONObject.quote(apk)));

        // A second query after the download reports OnHasDownloadedPackage instead of OnHasUpdate.
        // InstallPackage then starts an ACTION_VIEW of the package through a content URI rather
        // than the file path.
        update.QueryUpdate("en");
        until(() -> got(address, "OnHasDownloadedPackage"));
        update.InstallPackage();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.fendanix.ts.gp.lebian/game-48.apk", install.getData().toString());
    }

    @Test
    public void resourceUpdateIsAppliedAndFinishes() throws Exception {
        // This offer is a resource zip for version 48, so the download ends in extraction and
        // OnUpdateFinish instead of an install request.
        UpdateApi.offer(48, "1.0.1", "res-48.zip", UpdateApi.zip(5000), false);
        update.QueryUpdate("en");
        until(() -> got(address, "OnHasUpdate"));
        update.DownloadPackage(false);
        until(() -> got(address, "OnUpdateFinish"));
        assertTrue(got(address, "OnExtractStart") && got(address, "OnExtractProgress"));
        assertTrue(new File(LebianSdk.getNewResPath(app), "assets/data.bin").isFile());
        assertTrue(LebianSdk.afterUpdate());
        assertEquals(48, LebianSdk.getHostPackageInfo(app).versionCode);

        // The next query ends with OnUpdateResult type 0, where the first test's query gave type
        // 1.
        update.QueryUpdate("en");
        until(() -> events(address).get(events(address).size() - 1).equals("OnUpdateResult {\"type\":0}"));
    }

    @Test
    public void storePageOverInstallAndRestartGoThroughTheCore() throws Exception {
        update.SwitchGooglePlayUpdate();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.fendanix.ts.gp", shadowOf(app).getNextStartedActivity().getData().toString());

        update.QueryUpdate("en");
        until(() -> got(address, "OnHasUpdate"));
        update.OverInstallPackage(false, "/nowhere/game.apk");
        until(() -> got(address, "OnError"));
        // The error is the third event, after OnUpdateResult and OnHasUpdate, and the slashes of
        // the path appear escaped as \/.
        assertEquals("OnError {\"code\":1006,\"message\":\"no package \\/nowhere\\/game.apk\"}", events(address).get(2));

        // Clears any kills recorded earlier, so only a kill made by RestartGame can end the wait.
        ShadowProcess.clearKilledProcesses();
        update.RestartGame();
        until(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void queryWithoutAnswerGivesMinus4After20Seconds() throws Exception {
        update.QueryUpdate("en");
        // No event may arrive within 19 seconds. One more second brings the timeout result as the
        // first event.
        later(19);
        assertTrue(events(address).isEmpty());
        later(1);
        assertEquals("OnUpdateResult {\"type\":-4}", events(address).get(0));
    }

    @Test
    public void noNetworkIsAConnectError() throws Exception {
        // With no active network the query fails at once with code 1002, and the 20-second timeout
        // still follows as a second event.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        update.QueryUpdate("en");
        until(() -> got(address, "OnError"));
        assertEquals("OnError {\"code\":1002,\"message\":\"\"}", events(address).get(0));
        later(20);
        assertEquals("OnUpdateResult {\"type\":-4}", events(address).get(1));
    }

    @Test
    public void md5MismatchIsAnErrorAndDropsTheFile() throws Exception {
        UpdateApi.corruptOffer();
        update.QueryUpdate("en");
        until(() -> got(address, "OnHasUpdate"));
        update.DownloadPackage(false);
        until(() -> got(address, "OnError"));
        // The last event must be the 1004 error. No install request may follow, and the downloaded
        // file must be gone.
        assertTrue(events(address).get(events(address).size() - 1).startsWith("OnError {\"code\":1004,"));
        assertFalse(got(address, "OnHasOverInstallPackage"));
        assertFalse(new File(app.getFilesDir(), "lebian/pkg/game-48.apk").exists());
    }

    @Test
    public void missingCoreGivesMinus2AndNoLateTimeout() throws Exception {
        // Without the BGService component the query answers type -2 and nothing else, even after
        // 20 seconds. The statistics server must also get a report whose excpt field starts with
        // the text shown.
        shadowOf(app.getPackageManager()).removeService(new ComponentName(app, "com.galtenor.assetsonly.main.BGService"));
        update.QueryUpdate("en");
        later(20);
        assertEquals(1, events(address).size());
        assertEquals("OnUpdateResult {\"type\":-2}", events(address).get(0));
        until(() -> server.StatisticsApi.reports().stream().anyMatch(r -> r.optString("excpt").startsWith("SDK未准备好")));
    }
}
