package app.callback;

/**
 * Where the ad layer's results go (OasisAds hands them to the engine): msgType is the ad message
 * type (1 init, 2 loaded, 3 rewarded, 4 displayed, 5 display failed, 6 clicked, 7 hidden,
 * 8 revenue, 9 nothing ready), data its JSON text.
 */
public interface AdMessageHandler {
    void onMsgResp(int msgType, int resultCode, String data);
}
