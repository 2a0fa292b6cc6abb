package server;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the publishing layer's chat translation server (under /translate/). It has no
 * dictionary: its "translation" is the text with each word's letters reversed and capitalised
 * ("good game" -> "Doog Emag"), tagged with the language asked for. The request is signed: md5 of
 * its fields as sorted "k=v" pairs joined by "&", then "&" and the salt.
 */
public class TranslateApi extends Api {
    /** The salt the server signs with; a different one than the game's makes it refuse. */
    public static volatile String salt = "SIGN_SALT_PLACEHOLDER";

    @Override
    public String path() {
        return "/translate/";
    }

    @Override
    protected Object answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        if (!path.equals("/translate/oversea/sdk/translate/content")) throw new IllegalArgumentException("no such path");
        Map<String, String> signed = new TreeMap<>(p);
        String sign = signed.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        if (!OpenApi.md5(text + "&" + salt).equals(sign)) return new JSONObject().put("code", 403).put("message", "sign refused");
        StringBuilder out = new StringBuilder();
        for (String word : p.getOrDefault("textContent", "").split(" ", -1)) {
            String w = new StringBuilder(word.toLowerCase(Locale.ROOT)).reverse().toString();
            if (out.length() > 0) out.append(' ');
            out.append(w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1));
        }
        return new JSONObject().put("code", 200).put("data", new JSONObject().put("textContent", p.get("textContent"))
                .put("language", p.get("language")).put("translateContent", out.toString()));
    }
}
