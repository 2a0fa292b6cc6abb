package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for every outside HTTP API the project calls: one HTTP server on this machine's loopback
 * address, started by Engine and by the tests. Each API is its own class (an Api); the project's
 * settings point their URLs at ROOT.
 */
public final class StubServer {
    public static final int PORT = 18090;
    public static final String ROOT = "http://127.0.0.1:" + PORT;
    private static HttpServer http;

    private StubServer() {}

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        for (Api api : new Api[] {
            new UpdateApi(),
            new SignApi(),
            new StatisticsApi(),
            new AccountApi(),
            new OpenApi(),
            new PluginsApi(),
            new PayApi(),
            new QuestionnaireApi(),
            new NetInfoApi(),
            new CollectApi(),
            new TranslateApi(),
            new AdsApi(),
        }) {
            http.createContext(api.path(), api);
        }
        http.start();
        Api.log("listening on " + ROOT);
    }
}
