package com.galtenor.assetsonly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.galtenor.assetsonly.base.ActionReporter;
import com.galtenor.assetsonly.base.ActivityLauncher;
import com.galtenor.assetsonly.base.BwbxUtilHelper;
import com.galtenor.assetsonly.base.KeyStoreAttestation;
import com.galtenor.assetsonly.checksum.FileChecksum;

import engine.Services;
import engine.ShadowNativeListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the update layer's tests. */
public final class UpdateTesting {
    private UpdateTesting() {}

    /**
     * The SDK as in a new process (Robolectric keeps static fields from test to test), started by
     * the game's application, with the stand-in server at its default offer.
     */
    public static Application freshSdk() throws Exception {
        for (Class<?> c : new Class<?>[] {LebianSdk.class, LBSdkHelper.class, BwbxUtilHelper.class, ActionReporter.class,
                KeyStoreAttestation.class, ActivityLauncher.class, FileChecksum.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Handler.class.isAssignableFrom(f.getType()) || Runnable.class.isAssignableFrom(f.getType())) continue;
                f.setAccessible(true);
                if (Collection.class.isAssignableFrom(f.getType())) ((Collection<?>) f.get(null)).clear();
                else if (!Modifier.isFinal(f.getModifiers())) f.set(null, f.getType() == boolean.class ? false : f.getType() == int.class ? 0 : f.getType() == long.class ? (Object) 0L : null);
            }
        }
        server.StubServer.start();
        server.UpdateApi.reset();
        Application app = RuntimeEnvironment.getApplication();
        LebianSdk.setPrivacyChecked(app);
        return app;
    }

    /** Runs the main looper and the services the code starts until done holds; fails after 5 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not in 5 s");
            Services.deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Moves the main looper's clock on, as time passing with no answer. */
    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The events sent to the engine at this address, "Event data" each. */
    public static List<String> events(long address) {
        List<String> out = new ArrayList<>();
        for (String e : ShadowNativeListener.received()) {
            if (e.startsWith(address + " ")) out.add(e.substring(e.indexOf(' ') + 1));
        }
        return out;
    }

    /** Whether an event of that name reached the engine at this address. */
    public static boolean got(long address, String event) {
        for (String e : events(address)) {
            if (e.startsWith(event + " ")) return true;
        }
        return false;
    }
}
