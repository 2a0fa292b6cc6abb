/*
 * Fires the OBB alarm receiver directly, checks that it starts OBBDownloaderService, then runs
 * that service and reads the text of the notification it posts.
 */
package com.fendanix.ts.gp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import engine.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The OBB alarm: the expansion-file download service asks the store's licence service, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void missingExpansionFileEndsUnlicensed() {
        Application app = RuntimeEnvironment.getApplication();
        new AlarmReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(OBBDownloaderService.class.getName(), started.getComponent().getClassName());
        // The service runs only when Services.deliver() hands it the queued start; the
        // notification exists only after that.
        Services.deliver();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(app.getString(R.string.state_failed_unlicensed),
            shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
    }
}
