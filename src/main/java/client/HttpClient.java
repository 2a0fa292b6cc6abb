package client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listener.ResponseHandler;
import net.rentarex.HttpHelper;
import request.RequestBuilder;

/**
 * The publishing layer's HTTP client: posts a request's form fields through the app's
 * HttpHelper off the caller's thread; the handler hands the answer on.
 */
public final class HttpClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private HttpClient() {
    }

    public static void send(final RequestBuilder request, final ResponseHandler handler) {
        executor.execute(() -> handler.deliver(HttpHelper.doPost(request.url, request.params.paramMap)));
    }
}
