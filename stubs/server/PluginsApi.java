package server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the publishing layer's plugins server (under /plugins/): the game's privacy flags,
 * whether the agreement pops up before login (popUp) and whether the player may go on without
 * agreeing (enterInto).
 */
public class PluginsApi extends Api {
    public static volatile boolean popUp = false, enterInto = true;

    @Override
    public String path() {
        return "/plugins/";
    }

    @Override
    protected Object answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        if (!path.equals("/plugins/small/tools/check/privacy")) throw new IllegalArgumentException("no such path");
        return new JSONObject().put("code", 200).put("data", new JSONObject().put("popUp", popUp).put("enterInto", enterInto));
    }
}
