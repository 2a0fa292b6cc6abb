/*
 * Maps each account, Facebook-event, system and agreement call to a fixed server path. Every
 * method passes its caller's parameter map unchanged to ApiInvoker.request along with one path
 * literal, and returns whatever JSONObject that call yields. No method reads, checks or adds
 * parameters, so the required keys and any null result depend on the caller and ApiInvoker. The
 * paths fall under three prefixes, /v1/user/, /v1/auth/ and /v1/system/, and the method names do
 * not always match the path they call.
 */
package net.rentarex;

import java.util.Map;

import org.json.JSONObject;

/**
 * Declared abstract so it cannot be instantiated directly. It holds no state, so this class puts
 * no order on the calls.
 */
abstract public class ApiRequests {

    /**
     * Name-based login, sent to loginByName under the /v1/user/ prefix.
     */
    public static JSONObject accountLogin(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/loginByName", params);
    }

    public static JSONObject accountRegister(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/registerUser", params);
    }

    /**
     * Login through another SDK goes under /v1/user/, while bindOtherSdk below attaches such an
     * account under /v1/auth/ instead.
     */
    public static JSONObject thirdPartyLogin(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/userLoginByOtherSdk", params);
    }

    public static JSONObject clearUserTrash(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/cUserTrash", params);
    }

    public static JSONObject changePassword(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/changePassword", params);
    }

    public static JSONObject checkRegVisitor(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/ckRegVistor", params);
    }

    public static JSONObject deliverData(Map<String, Object> params) {
        return ApiInvoker.request("/v1/system/dmsg", params);
    }

    public static JSONObject initFacebookActivity(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/fbActInit", params);
    }

    /**
     * The four Facebook event reporters differ only in path, and each goes to its own /v1/auth/
     * endpoint ending in Event.
     */
    public static JSONObject reportFacebookInviteEvent(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/fbInviteEvent", params);
    }

    public static JSONObject reportFacebookLikeEvent(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/fbLikeEvent", params);
    }

    public static JSONObject reportFacebookShareEvent(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/fbShareEvent", params);
    }

    public static JSONObject reportFacebookClaimEvent(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/fbUserClaimEvent", params);
    }

    public static JSONObject reportNewToken(Map<String, Object> params) {
        return ApiInvoker.request("/v1/system/onNewToken", params);
    }

    public static JSONObject viewMigrationCode(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/viewMigCode", params);
    }

    public static JSONObject sendEmailCode(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/sendCodeByEmail", params);
    }

    public static JSONObject getNotice(Map<String, Object> params) {
        return ApiInvoker.request("/v1/system/getNotice", params);
    }

    public static JSONObject fetchUserAgreement(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/getServerAgreement", params);
    }

    public static JSONObject getUserInfo(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/getUserInfo", params);
    }

    /**
     * Despite its name, this posts to bindMail, not to a register path.
     */
    public static JSONObject guestRegisterEmail(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/bindMail", params);
    }

    /**
     * Posts to the registerVisitor path rather than to a login path.
     */
    public static JSONObject loginRandom(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/registerVisitor", params);
    }

    public static JSONObject autoLogin(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/autoLogin", params);
    }

    public static JSONObject initSystem(Map<String, Object> params) {
        return ApiInvoker.request("/v1/system/init", params);
    }

    /**
     * Goes to findPassByEmail, while sendEmailCode uses a separate path.
     */
    public static JSONObject resetPassword(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/findPassByEmail", params);
    }

    public static JSONObject setGameRoleInfo(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/setGameRoleInfo", params);
    }

    public static JSONObject unbindOtherInfo(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/unBindOtherInfo", params);
    }

    /**
     * Goes to /v1/system/getAgreement, while fetchUserAgreement uses /v1/user/getServerAgreement.
     */
    public static JSONObject getAgreement(Map<String, Object> params) {
        return ApiInvoker.request("/v1/system/getAgreement", params);
    }

    public static JSONObject bindOtherSdk(Map<String, Object> params) {
        return ApiInvoker.request("/v1/auth/userBindOtherSdk", params);
    }

    /**
     * Its path is actCdKey, which shares no word with the method name.
     */
    public static JSONObject loginByKey(Map<String, Object> params) {
        return ApiInvoker.request("/v1/user/actCdKey", params);
    }

}
