/*
 * Calls LebianSdk's static API as a game would, each test starting from UpdateTesting.freshSdk(),
 * and checks callback codes, broadcasts, files in the resource cache, dialogs and the reports the
 * server classes record. Callbacks append to results or to a statuses list, which may be written
 * from download threads and the main looper while the test thread reads them. UpdateTesting.until
 * runs the app until a condition holds, and later runs it for a given amount, which tests use to
 * show a callback came only once or not yet.
 */
package com.galtenor.assetsonly;

import static com.galtenor.assetsonly.UpdateTesting.freshSdk;
import static com.galtenor.assetsonly.UpdateTesting.later;
import static com.galtenor.assetsonly.UpdateTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.config.R;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cyvenex.core.LebianUpdate;
import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

import engine.GameActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import server.SignApi;
import server.StatisticsApi;

/** The rest of LebianSdk's public API as a game calls it, against the update core and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LebianSdkTest {
    /**
     * Codes from the callbacks in the order they arrive; a CopyOnWriteArrayList, because they are
     * added from other threads while the test reads it.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = freshSdk();
    }

    /**
     * Counts the broadcasts with that action sent so far, so tests compare counts before and after
     * a call.
     */
    private long broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void privacyIsAskedOnceAndThenAgreed() {
        // Clears the stored agreement so the next call acts as the first.
        PreferencesHelper.remove(app, "lebian_module_privacy", "agreed");
        long before = broadcasts("com.galtenor.open.action.queryUpdate");
        // The first agreement returns true and sends one queryUpdate broadcast; the later
        // one-argument call sends none.
        assertTrue(LebianSdk.setPrivacyChecked(app, app));
        assertEquals(before + 1, broadcasts("com.galtenor.open.action.queryUpdate"));
        LebianSdk.setPrivacyChecked(app);
        assertEquals(before + 1, broadcasts("com.galtenor.open.action.queryUpdate"));
        assertTrue(BaseUtil.isPrivacyAgreed(app));
    }

    @Test
    public void simpleQueryGivesTheResultCode() throws Exception {
        LebianSdk.queryUpdate(app, results::add, null);
        until(() -> results.size() == 1);
        // One callback, with code 1; later(20) then shows that no second answer follows.
        assertEquals(1, (int) results.get(0));
        later(20);
        assertEquals(1, results.size());
    }

    @Test
    public void queryRefusedWhenSwitchedOffOrInTheCoresProcess() throws Exception {
        // In the update core's ":lbmain" process the query is refused with 2; the process name is
        // restored at once, yet the refusal still arrives during later(20).
        ShadowProcess.setProcessName(app.getPackageName() + ":lbmain");
        LebianSdk.queryUpdate(app, results::add, null);
        ShadowProcess.setProcessName(app.getPackageName());
        later(20);
        assertEquals(List.of(2), results);

        PackageInfo game = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        game.applicationInfo.metaData.putBoolean("USE_LEBIAN", false);
        LebianSdk.queryUpdate(app, results::add, null);
        // With USE_LEBIAN off in the metadata, -3 is given during the call itself, with no
        // waiting, and a statistics report of action 47, errType -1 and the package name follows.
        assertEquals(List.of(2, -3), results);
        until(() -> StatisticsApi.reports().stream().anyMatch(r -> r.optString("excpt").startsWith("use_lebian")
            && r.optString("action").equals("47") && r.optInt("errType") == -1 && r.optString("pkg").equals(app.getPackageName())));
    }

    @Test
    public void fullResourcesDownloadWithStatusSizesAndProportion() throws Exception {
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        assertTrue(LebianSdk.addDownloadStatusCallback(statuses::add));
        LebianSdk.downloadFullRes(app, results::add);
        // the download's status is told on its own thread, its result through the main looper
        until(() -> LebianSdk.isDownloadFinished(app) && statuses.contains(4) && !results.isEmpty());
        // Result 2, while the status callback saw 2 and then 4, which getDownloadStatus also
        // returns afterwards.
        assertEquals(List.of(2), results);
        assertEquals(List.of(2, 4), statuses);
        assertEquals(4, LebianSdk.getDownloadStatus());
        // Total and downloaded size are both 70000, and base.pak alone is 40000 bytes in the
        // cache.
        assertEquals(70000, LebianSdk.getTotalSize(app, false));
        assertEquals(70000, LebianSdk.getCurrentDlSize(app));
        assertTrue(LebianSdk.isSmallPkg(app));
        assertEquals(40000, new File(LebianSdk.getResCachePath(app), "base.pak").length());
        LebianSdk.getDownloadProportion(app, results::add);
        // A finished download gives proportion 100, once: later(10) adds nothing.
        assertEquals(List.of(2, 100), results);
        later(10);
        assertEquals(List.of(2, 100), results);

        assertEquals(4, LebianSdk.singleFileDownload(app, "voice.pak"));
        // An existing single file gives 4, an unknown one -1, and the second-pass load is not
        // finished by the full download.
        assertEquals(-1, LebianSdk.singleFileDownload(app, "none.pak"));
        assertFalse(LebianSdk.isTwloadFinished(app));
    }

    @Test
    public void closedDownloadStopsAndCarriesOnWhenOpened() throws Exception {
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        LebianSdk.addDownloadStatusCallback(statuses::add);
        // While extracting is set the download does not finish, so closeDownload below comes
        // before its end.
        LebianSdk.setResExtracting(app, true);
        LebianSdk.downloadFullRes(app, results::add);
        until(() -> results.size() == 1);
        LebianSdk.closeDownload(app);
        until(() -> statuses.contains(3));
        assertEquals(0, LebianSdk.getCurrentDlSize(app));
        LebianSdk.setResExtracting(app, false);
        LebianSdk.openDownload(app);
        until(() -> statuses.contains(4));
        // 2 on start, 3 when closed (downloaded size back to 0), 2 again on opening, 4 when done.
        assertEquals(List.of(2, 3, 2, 4), statuses);
    }

    @Test
    public void firstDialogStartsTheDownloadWithItsProgress() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        LebianSdk.showFirstDialog(activity);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.lebian_res_first), shadowOf(ask).getMessage().toString());
        // Agreeing to the first dialog starts the download, shown by a ProgressDialog that goes
        // away when the download finishes.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> LebianSdk.isDownloadFinished(app) && !progress.isShowing());
    }

    @Test
    public void proportionWithoutADownloadTimesOut() throws Exception {
        LebianSdk.getDownloadProportion(app, results::add);
        later(9);
        assertTrue(results.isEmpty());
        later(1);
        // No answer after later(9); after one more it times out with -5.
        assertEquals(List.of(-5), results);
        // the first call's receiver is gone: the next call's answer reaches only the next call
        LebianSdk.getDownloadProportion(app, results::add);
        later(10);
        assertEquals(List.of(-5, -5), results);
    }

    @Test
    public void twiceLoadStopsThePassRunningAndRunsTheSecondOnceSwitchedOn() throws Exception {
        LebianSdk.twiceLoad(app);
        // Before the settings below are switched, twiceLoad starts no service.
        assertTrue(shadowOf(app).peekNextStartedService() == null);
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        LebianSdk.addDownloadStatusCallback(statuses::add);
        LebianSdk.setResExtracting(app, true);
        LebianSdk.downloadFullRes(app, results::add);
        until(() -> results.size() == 1);
        LebianSdk.setGlobalSettingsBoolean(app, "use_LEBIAN", false);
        LebianSdk.setGlobalSettingsBoolean(app, "TWLOAD_API_CONTROL", true);
        // With use_LEBIAN off and TWLOAD_API_CONTROL on, twiceLoad stops the running full download
        // (status 3).
        LebianSdk.twiceLoad(app);
        until(() -> statuses.contains(3));
        LebianSdk.setResExtracting(app, false);
        until(() -> LebianSdk.isTwloadFinished(app));
        // Once extracting is cleared, the second pass finishes and writes voice.pak, while the
        // full download stays unfinished; a query after it still gives 1.
        assertFalse(LebianSdk.isDownloadFinished(app));
        results.clear();
        assertTrue(new File(LebianSdk.getResCachePath(app), "voice.pak").isFile());
        LebianSdk.queryUpdate(app, results::add, null);
        until(() -> results.size() == 1);
        assertEquals(1, (int) results.get(0));
    }

    @Test
    public void cancelStopsTheUpdateDownload() throws Exception {
        // Given to LebianUpdate and used again with UpdateTesting.got to find the events this
        // update sends.
        long address = 4001;
        LebianUpdate update = new LebianUpdate(Robolectric.buildActivity(GameActivity.class).setup().get(), address, 2);
        update.QueryUpdate("en");
        until(() -> UpdateTesting.got(address, "OnHasUpdate"));
        // the cancel is taken before the download it stops has begun: sent after the start, it could come when this small
        // package is all downloaded, and a cancel then stops nothing
        LebianSdk.cancelHotUpdateDownload(app);
        LebianSdk.startDownload(app, update.updatePackage, false);
        // A progress broadcast of -2 marks the cancelled download.
        until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getIntExtra(LebianSdk.PROGRESS, 0) == -2));
        assertFalse(UpdateTesting.got(address, "OnDownloadFinish"));
        assertFalse(LebianSdk.isDownloading());
        // The package file stays below 150000 bytes, so the download stopped part way.
        assertTrue(new File(app.getFilesDir(), "lebian/pkg/game-48.apk").length() < 150000);
    }

    @Test
    public void verifyUploadsTheKeyAttestationOnce() throws Exception {
        // Installs the keystore the attestation is read from before verify runs.
        keystore.AndroidKeyStore.install();
        LebianSdk.verify(app, "T1");
        // The upload sets key_upload, and the newest upload carries token T1.
        until(() -> PreferencesHelper.getBoolean(app, "keystore_attestation", "key_upload", false));
        int uploads = SignApi.uploads().size();
        assertEquals("T1", SignApi.uploads().get(uploads - 1).get("token"));
        LebianSdk.verify(app, "T2");
        Thread.sleep(200);
        // With key_upload set, the second verify sends nothing within 200 ms.
        assertEquals(uploads, SignApi.uploads().size());
    }
}
