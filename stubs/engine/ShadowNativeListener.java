package engine;

import com.ixlavo.core.NativeListener;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game engine's native side of the JNI bridge: under Robolectric it receives every
 * NativeListener.OnNativeEvents call, prints it on one line and keeps it for a caller to read.
 */
@Implements(NativeListener.class)
public class ShadowNativeListener {
    public static final List<String> events = new ArrayList<>();

    @Implementation
    public final void OnNativeEvents(long address, String event, String data) {
        String line = address + " " + event + " " + data;
        synchronized (events) {
            events.add(line);
        }
        System.out.println("OnNativeEvents " + line);
    }

    /** The events received so far, in order. */
    public static List<String> received() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
