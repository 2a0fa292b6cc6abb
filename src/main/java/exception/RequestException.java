package exception;

/**
 * The failure client.HttpClient hands on; code -1: the server gave no answer (it could not be
 * reached, refused with an error status or sent no JSON).
 */
public class RequestException extends Exception {
    private final int code;

    public RequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
