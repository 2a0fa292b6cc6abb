package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for Android's starting of services: Robolectric only records startService, so each
 * recorded start is run here through onStartCommand of one instance of its service, made on first
 * use. (Bound services are real: -Drobolectric.bindRealServices=true.)
 */
public final class Services {
    private static final Map<String, Service> running = new HashMap<>();
    private static Application app;

    private Services() {}

    /** Runs the services started since the last call. */
    public static void deliver() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            running.clear();
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() == null) continue;
            String name = i.getComponent().getClassName();
            Service s = running.get(name);
            try {
                if (s == null) {
                    s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
                    running.put(name, s);
                }
            } catch (ClassNotFoundException e) {
                System.out.println("! no service " + name);
                continue;
            }
            s.onStartCommand(i, 0, running.size());
        }
    }
}
