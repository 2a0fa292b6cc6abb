package request;

/**
 * A request of the publishing layer's HTTP client: its form fields, which client.HttpClient posts
 * to the url.
 */
public class RequestBuilder {
    public final String url;
    public final RequestParams params;

    private RequestBuilder(String url, RequestParams params) {
        this.url = url;
        this.params = params;
    }

    public static RequestBuilder build(String url, RequestParams params) {
        return new RequestBuilder(url, params);
    }
}
