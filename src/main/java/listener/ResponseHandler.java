package listener;

import android.os.Handler;
import android.os.Looper;

import exception.RequestException;
import net.rentarex.ResponseCallback;

import org.json.JSONObject;

/**
 * Hands an answer of client.HttpClient to its listener on the main thread: the server's JSON to
 * onSuccess, else a RequestException to onFailure.
 */
public class ResponseHandler {
    private final ResponseCallback listener;

    public ResponseHandler(ResponseCallback listener) {
        this.listener = listener;
    }

    /** answer: what HttpHelper.doPost gave, null when the server could not be reached, refused or sent no JSON. */
    public void deliver(final JSONObject answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer != null) listener.onSuccess(answer);
            else listener.onFailure(new RequestException(-1, "no answer from the server"));
        });
    }
}
