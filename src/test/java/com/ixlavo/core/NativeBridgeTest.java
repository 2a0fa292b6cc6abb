/*
 * Checks how NativeContext ties into GameActivity and the engine listener. A context built on an
 * activity gets that activity's pause, resume and stop callbacks until Dispose is called; after
 * that it gets none and its activity field is null. OnNotifyStatus turns code, status and a JSON
 * data string into one event that ShadowNativeListener records, prefixed with the context's
 * address.
 */
package com.ixlavo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.GameActivity;
import engine.ShadowNativeListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {

    /**
     * Records each lifecycle hook it receives, in order. The 7L passed to NativeContext is the
     * address that would prefix this context's engine events.
     */
    static class Recorder extends NativeContext {
        final List<String> calls = new ArrayList<>();

        Recorder(GameActivity activity) {
            super(activity, 7L, 1);
        }

        @Override public void onPause() { calls.add("pause"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onStop() { calls.add("stop"); }
    }

    @Test
    public void contextGetsLifecycleUntilDisposed() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        Recorder context = new Recorder(game.get());
        // Nothing registers the Recorder except its constructor, so these two entries show the
        // constructor alone is enough to subscribe it to the activity's lifecycle.
        game.pause().resume();
        assertEquals(List.of("pause", "resume"), context.calls);
        context.Dispose();
        // Without Dispose, this stop would have appended "stop" after "pause".
        game.pause().stop();
        assertEquals(List.of("pause", "resume"), context.calls);
        assertEquals(null, context.activity);
    }

    @Test
    public void statusReachesEngineAsJson() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        NativeContext context = new NativeContext(activity, 4242L, 3);
        context.OnNotifyStatus(6, 1, "{\"orderId\":\"A1\"}");
        List<String> events = ShadowNativeListener.received();
        // The data argument appears unquoted inside the event's JSON, so it is nested as an object
        // rather than escaped as a string.
        assertTrue(events.contains("4242 OnNativeStatus {\"code\":6,\"status\":1,\"data\":{\"orderId\":\"A1\"}}"));
    }
}
