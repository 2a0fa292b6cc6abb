/*
 * Answers each request under one lock. A path without /v1/ gets a small page that calls
 * external.onSuccess, and an unknown productCode gets an error. /v1/auth/ paths go to auth only
 * when uid and authToken match the account's current token; the rest are dispatched by path.
 * Accounts are found through index maps by name, token, cd-key, device and openType:openId.
 * session issues a fresh token on each login and drops the old one from byToken, so an earlier
 * token stops working for both auth and autoLogin. Email codes are single-use and are checked by
 * kind and expiry in useCode.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account API (under /account/): accounts, guests, session tokens, email codes,
 * cd-keys (migration codes), roles, funnel events, third-party binds, push tokens and the gifts of
 * the Facebook activity, kept in memory. The email code it would send is printed in its log. Every
 * reply is {"result":..,"data":..} or {"result":false,"error":{"id":..,"message":..}}; other paths
 * (the products' web pages) answer a plain page.
 */
public class AccountApi extends Api {
    /** How long an email code stays valid. */
    public static long codeLifetimeMillis = 10 * 60 * 1000;
    /** While true the API answers every request with an error, as a server that is down. */
    public static volatile boolean down;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> products = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> byName = new HashMap<>();
    private final Map<String, String> byToken = new HashMap<>();
    private final Map<String, String> byCdKey = new HashMap<>();
    private final Map<String, String> byDevice = new HashMap<>();
    private final Map<String, String> byOpenId = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    public final List<String> events = new ArrayList<>();
    private int nextUid = 100001;
    /** The uids of accounts waiting for deletion, which is asked for outside the game. */
    public static final Set<String> trashed = ConcurrentHashMap.newKeySet();
    /** The gifts of the Facebook activity: actId, type, title, content, goal. */
    private static final String[][] GIFTS = {
        {"share", "share", "Share the game", "A reward for sharing the game's page", "1"},
        {"like", "like", "Like our page", "100 gems for liking the game's page", "1"},
        {"invite", "invite", "Invite 3 friends", "500 gems when 3 friends join", "3"}};

    static final class Account {
        String uid, userName, password, openType, token, cdkey, email;
        boolean guest;
        final List<Map<String, String>> roles = new ArrayList<>();
        /** openType of a bound third-party account -> its user id */
        final Map<String, String> binds = new HashMap<>();
        final Map<String, Integer> progress = new HashMap<>();
        final Set<String> claimed = new HashSet<>();
    }

    static final class Code {
        String code, sendType;
        long expires;
        boolean used;
    }

    public AccountApi() {
        try {
            products.put("1001", new JSONObject().put("guestLogin", true).put("loginLayoutType", 1)
                    .put("agreement", "The user agreement of the game: play fair, keep your account to yourself.")
                    .put("secondPageUrl", StubServer.ROOT + "/account/page").put("connectUrl", StubServer.ROOT + "/account/connect"));
            // a product that also offers Google and Facebook sign-in on the login screen
            products.put("1002", new JSONObject(products.get("1001").toString()).put("googleLogin", true).put("facebookLogin", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String path() {
        return "/account/";
    }

    @Override
    protected synchronized Object answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        if (down) throw new IllegalStateException("the account API is down");
        if (!path.contains("/v1/")) return "<html><body><p>" + path + "</p><script>if (window.external && external.onSuccess) external.onSuccess();</script></body></html>";
        JSONObject product = products.get(p.get("productCode"));
        if (product == null) return error(1, "unknown product");
        String api = path.substring("/account".length());
        if (api.startsWith("/v1/auth/")) {
            Account a = accounts.get(p.get("uid"));
            if (a == null || !a.token.equals(p.get("authToken"))) return error(2, "login expired, please log in again");
            return auth(api, p, a);
        }
        switch (api) {
            case "/v1/system/init": return ok(product);
            case "/v1/system/dmsg": events.add(p.get("func_code")); return ok(null);
            case "/v1/system/onNewToken":
                log("push token of device " + p.get("deviceId") + ": " + p.get("pushToken"));
                return ok(null);
            case "/v1/user/getServerAgreement": return ok(new JSONObject().put("agreement", product.getString("agreement")));
            case "/v1/user/registerVisitor": {
                Account a = create("guest", null);
                a.guest = true;
                a.openType = "0";
                byDevice.put(p.get("deviceId"), a.uid);
                return session(a, true);
            }
            case "/v1/user/ckRegVistor": {
                String uid = byDevice.get(p.get("deviceId"));
                return ok(new JSONObject().put("registered", uid != null).put("uid", uid == null ? "" : uid));
            }
            case "/v1/user/autoLogin": {
                Account a = accounts.get(byToken.get(p.get("authToken")));
                return a == null ? error(3, "login expired, please log in again") : session(a, false);
            }
            case "/v1/user/actCdKey": {
                Account a = accounts.get(byCdKey.get(p.get("cdkey")));
                return a == null ? error(4, "unknown migration code") : session(a, false);
            }
            case "/v1/user/loginByName": {
                Account a = accounts.get(byName.get(p.get("username")));
                if (a == null || !a.password.equals(p.get("password"))) return error(5, "wrong email or password");
                return session(a, false);
            }
            case "/v1/user/sendCodeByEmail": {
                String email = p.get("email"), type = p.get("sendType");
                if ("1".equals(type) && byName.containsKey(email)) return error(6, "this email is already registered");
                if ("2".equals(type) && !byName.containsKey(email)) return error(7, "no account has this email");
                Code c = new Code();
                c.code = String.format("%06d", random.nextInt(1000000));
                c.sendType = type;
                c.expires = System.currentTimeMillis() + codeLifetimeMillis;
                codes.put(email, c);
                log("email code for " + email + ": " + c.code);
                return ok(new JSONObject().put("expires_in", String.valueOf(codeLifetimeMillis / 1000)));
            }
            case "/v1/user/registerUser": {
                String email = p.get("username");
                String refused = useCode(email, p.get("vcode"), "1");
                if (refused != null) return error(8, refused);
                if (byName.containsKey(email)) return error(6, "this email is already registered");
                Account a = create(email, p.get("password"));
                a.email = email;
                byName.put(email, a.uid);
                return session(a, true);
            }
            case "/v1/user/findPassByEmail": {
                String email = p.get("email");
                String refused = useCode(email, p.get("code"), "2");
                if (refused != null) return error(8, refused);
                Account a = accounts.get(byName.get(email));
                a.password = p.get("newPassword");
                return session(a, false);
            }
            case "/v1/user/userLoginByOtherSdk": {
                if (p.get("userOpenId") == null || p.get("access_token") == null) return error(9, "the sign-in could not be verified");
                String key = p.get("openType") + ":" + p.get("userOpenId");
                Account a = accounts.get(byOpenId.get(key));
                boolean created = a == null;
                if (created) {
                    a = create(p.get("openType") + "_" + p.get("userOpenId"), null);
                    a.openType = p.get("openType");
                    a.binds.put(a.openType, p.get("userOpenId"));
                    byOpenId.put(key, a.uid);
                }
                return session(a, created);
            }
            default: return error(404, "no such api " + api);
        }
    }

    private Object auth(String api, Map<String, String> p, Account a) throws JSONException {
        switch (api) {
            case "/v1/auth/getUserInfo": return ok(user(a, false));
            case "/v1/auth/viewMigCode": return ok(new JSONObject().put("cdkey", a.cdkey));
            case "/v1/auth/setGameRoleInfo":
                a.roles.add(new HashMap<>(p));
                log("role of " + a.uid + ": " + p.get("gameRoleId") + " " + p.get("gameRoleName") + " on " + p.get("serverName"));
                return ok(null);
            case "/v1/auth/bindMail": {
                String email = p.get("email");
                String refused = useCode(email, p.get("code"), "1");
                if (refused != null) return error(8, refused);
                if (byName.containsKey(email)) return error(6, "this email is already registered");
                a.email = a.userName = email;
                a.password = p.get("password");
                a.guest = false;
                a.openType = "13";
                byName.put(email, a.uid);
                return session(a, false);
            }
            case "/v1/auth/changePassword":
                if (a.password == null || !a.password.equals(p.get("oldPassword"))) return error(10, "the old password is wrong");
                a.password = p.get("newPassword");
                return session(a, false);
            case "/v1/auth/userBindOtherSdk": {
                if (p.get("userOpenId") == null || p.get("access_token") == null) return error(9, "the sign-in could not be verified");
                String key = p.get("openType") + ":" + p.get("userOpenId");
                if (byOpenId.containsKey(key) && !byOpenId.get(key).equals(a.uid)) return error(11, "this account is already bound to another user");
                byOpenId.put(key, a.uid);
                a.binds.put(p.get("openType"), p.get("userOpenId"));
                a.guest = false;
                // the session goes on with its token
                return ok(new JSONObject().put("authToken", a.token).put("userData", user(a, false)));
            }
            case "/v1/auth/unBindOtherInfo": {
                String openType = p.get("openType");
                if (openType == null || !String.valueOf(a.binds.get(openType)).equals(p.get("userOpenId"))) return error(12, "this account is not bound");
                if (openType.equals(a.openType)) return error(13, "the account logs in with it: it can't be unbound");
                byOpenId.remove(openType + ":" + a.binds.remove(openType));
                return ok(user(a, false));
            }
            case "/v1/auth/cUserTrash":
                if (!trashed.remove(a.uid)) return error(14, "this account is not waiting for deletion");
                log("account " + a.uid + " recovered");
                return ok(user(a, false));
            case "/v1/auth/fbActInit": return ok(gifts(a));
            case "/v1/auth/fbLikeEvent":
                a.progress.put("like", 1);
                return ok(gifts(a));
            case "/v1/auth/fbShareEvent":
                if (a.progress.containsKey("share")) return error(15, "the share reward was already given");
                if ("1".equals(p.get("shareStatus"))) a.progress.put("share", 1);
                return ok(gifts(a));
            case "/v1/auth/fbInviteEvent":
                a.progress.merge("invite", Integer.parseInt(p.get("totalUser")), Integer::sum);
                return ok(gifts(a));
            case "/v1/auth/fbUserClaimEvent": {
                String actId = p.get("actId");
                JSONObject gift = null;
                for (int i = 0; i < GIFTS.length; i++) if (GIFTS[i][0].equals(actId)) gift = gifts(a).getJSONObject(i);
                if (gift == null || gift.getInt("progress") < gift.getInt("goal")) return error(16, "this gift is not won yet");
                if (!a.claimed.add(actId)) return error(17, "this gift was already claimed");
                log("gift " + actId + " to " + a.uid + " role " + p.get("roleInfo") + " on " + p.get("serverInfo"));
                return ok(gifts(a));
            }
            default: return error(404, "no such api " + api);
        }
    }

    /** The account's gifts of the Facebook activity, with its progress towards each. */
    private static JSONArray gifts(Account a) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] g : GIFTS) {
            list.put(new JSONObject().put("actId", g[0]).put("type", g[1]).put("title", g[2]).put("content", g[3])
                    .put("url", StubServer.ROOT + "/account/page/" + g[0]).put("goal", Integer.parseInt(g[4]))
                    .put("progress", a.progress.getOrDefault(g[0], 0)).put("claimed", a.claimed.contains(g[0])));
        }
        return list;
    }

    /** Null when the email's code of that kind is right, else why it is refused; a right code is used up. */
    private String useCode(String email, String code, String sendType) {
        Code c = codes.get(email);
        if (c == null || !c.sendType.equals(sendType) || !c.code.equals(code)) return "wrong code";
        if (c.used) return "this code was already used";
        if (System.currentTimeMillis() > c.expires) return "this code has expired";
        c.used = true;
        return null;
    }

    private Account create(String userName, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.userName = "guest".equals(userName) ? "guest" + a.uid : userName;
        a.password = password;
        a.openType = "13";
        a.cdkey = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        byCdKey.put(a.cdkey, a.uid);
        accounts.put(a.uid, a);
        return a;
    }

    /** A new session token for the account. */
    private String session(Account a, boolean newUser) throws JSONException {
        byToken.remove(a.token);
        a.token = UUID.randomUUID().toString();
        byToken.put(a.token, a.uid);
        return ok(new JSONObject().put("authToken", a.token).put("userData", user(a, newUser)));
    }

    private static JSONObject user(Account a, boolean newUser) throws JSONException {
        return new JSONObject().put("uid", a.uid).put("userName", a.userName).put("openType", a.openType)
                .put("isGuest", a.guest).put("isNewUser", newUser).put("isPreReg", false).put("email", a.email == null ? "" : a.email)
                .put("binds", new JSONObject(a.binds));
    }

    private static String ok(Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("result", true);
        if (data != null) reply.put("data", data);
        return reply.toString();
    }

    private static String error(int id, String message) throws JSONException {
        return new JSONObject().put("result", false).put("error", new JSONObject().put("id", id).put("message", message)).toString();
    }
}
