package server;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the publishing layer's questionnaire server (under /question/): whether a player has
 * a questionnaire to answer (state), the questionnaire page, and the answers sent from it. The page's
 * script sends the answer and then tells the game through window.questionInterface.onSuccess().
 */
public class QuestionnaireApi extends Api {
    private final Set<String> answered = ConcurrentHashMap.newKeySet();

    @Override
    public String path() {
        return "/question/";
    }

    @Override
    protected Object answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        String user = p.getOrDefault("userId", "");
        switch (path) {
            case "/question/state":
                return new JSONObject().put("result", answered.contains(user) ? 0 : 1);
            case "/question/answer":
                answered.add(user);
                log("questionnaire of user " + user + ": " + p.get("answer"));
                return new JSONObject().put("result", 1);
            case "/question/page":
                return "<html><body><p>How do you like the game?</p><input id=\"a\"/><button onclick=\"send()\">Send</button><script>"
                        + "function send(){var r=new XMLHttpRequest();r.open('POST','/question/answer');"
                        + "r.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                        + "r.onload=function(){window.questionInterface.onSuccess();};"
                        + "r.send('userId='+encodeURIComponent('" + user.replace("'", "") + "')+'&answer='+encodeURIComponent(document.getElementById('a').value));}"
                        + "</script></body></html>";
            default:
                throw new IllegalArgumentException("no such path");
        }
    }
}
