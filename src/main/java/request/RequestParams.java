package request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of a request of the publishing layer's HTTP client (client.HttpClient), in the
 * order they were put. A null value is sent as "".
 */
public class RequestParams {
    public final Map<String, String> paramMap = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) put(e.getKey(), e.getValue());
    }

    public void put(String key, String value) {
        paramMap.put(key, value == null ? "" : value);
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        return paramMap.toString();
    }
}
