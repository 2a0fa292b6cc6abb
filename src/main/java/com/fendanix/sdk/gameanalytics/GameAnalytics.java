/*
 * Reports game lifecycle events (launch, activation, user attributes, pre-payment, entering a
 * game, login, role creation and caller-defined events) to a collection server whose base URL
 * comes from the SDK property HTTP_COLLECT_STATICS. Each method appends its own endpoint name to
 * that base. It then fills a RequestParams set from manifest metadata, a stored or hashed device
 * identifier and Build values, adds an MD5 key, and hands it to HttpClient with a callback. A
 * failure whose code is -1 schedules the same report again on the main looper after 2000 ms, with
 * no cap on attempts. enterGame caches role fields on the shared singleton and appPrePay reads
 * them, so pre-payment reports carry the role from the latest enterGame, or empty strings before
 * the first one.
 */
package com.fendanix.sdk.gameanalytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fendanix.sdk.utils.FTSDKUtils;
import com.fendanix.sdk.utils.MD5;

import client.HttpClient;
import exception.RequestException;
import listener.ResponseHandler;
import net.rentarex.ResponseCallback;
import request.RequestBuilder;
import request.RequestParams;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Shared report sender whose four public string fields hold the current player's role. They start
 * as empty strings, enterGame is the only method here that writes them, and appPrePay is the only
 * one that reads them; every other report builds its data from its own arguments.
 */
public class GameAnalytics {
    /**
     * Kept raw here; appPrePay URL-encodes it as UTF-8 when sending, so a name like "Ann Lee" goes
     * out as "Ann+Lee".
     */
    public String roleName = "";
    public String serverId = "";
    public String roleId = "";
    public String userId = "";


    /**
     * Private so the only instance is the one held in InstanceHolder.
     */
    private GameAnalytics() {
    }

    /**
     * Holder idiom: the instance is created the first time InstanceHolder is initialised, which
     * happens on the first getInstance call. Because the field is public and not final, any code
     * that assigns it changes what both getInstance methods return from then on.
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised. JVM class initialisation runs once, so
         * getInstance always returns this same object unless the public field is reassigned.
         */
        public static GameAnalytics instance = new GameAnalytics();

        /**
         * Returns whatever the public instance field holds at the moment of the call.
         */
        public static GameAnalytics getInstance() {
            return instance;
        }
    }

    /**
     * Entry point for callers; delegating to the holder means every report method works on the
     * same object and therefore the same cached role fields.
     */
    public static GameAnalytics getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * gameLaunch
     */
    public void gameLaunch(final Context context) {
        // Posts to the appLaunch endpoint. All values are read fresh on each call, including each
        // retry, so a retry picks up an AdvertisingId stored since the first attempt. Any
        // exception while building the request, such as a failing utility call, is caught at the
        // end and only printed, so the caller sees no error and no report is sent.
        Log.d("GameAnalytics", "gameLaunch: ");
        try {
            // No separator is inserted between base and suffix, so the property value must already
            // end with whatever the server path needs before "appLaunch".
            String url = FTSDKUtils.getPropertiesParameter(context, "HTTP_COLLECT_STATICS") + "appLaunch";
            RequestParams params = new RequestParams();

            String gameId = FTSDKUtils.getMetaParam(context, "GameId");
            String deviceId;
            // Every report method reads this same preferences file and key, so reports from one
            // install share one deviceId while the stored value stays the same.
            SharedPreferences sp = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
            // getString yields "" when the key is absent, which the isEmpty check then treats the
            // same as a stored empty string.
            deviceId = sp.getString("AdvertisingId", "");
            // fall back to a hash of the device id when no advertising id is stored
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(context));
            }
            String version = FTSDKUtils.getVersionCode(context);
            String channelId;
            channelId = FTSDKUtils.getMetaParam(context, "ChannelId");

            params.put("gameId", gameId);
            params.put("deviceId", deviceId);
            // Sends the API level number as text, e.g. level 33 becomes "33".
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            params.put("appVersion", version);
            params.put("channelId", channelId);
            params.put("ip", FTSDKUtils.getPhoneIp());
            // BOARD and MODEL are joined with no separator, e.g. board "kona" and model "SM-G1"
            // give "konaSM-G1".
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            params.put("resolutionSize", FTSDKUtils.getResolutionSize(context, ""));
            // The key is the MD5 of gameId, deviceId and a fixed suffix concatenated in that
            // order, e.g. gameId "12" and deviceId "ab" hash the string "12ab" followed by the
            // suffix. Changing the inputs or their order changes the key the server receives.
            params.put("key", MD5.getMD5(gameId + deviceId + "YOUR_SIGN_SALT"));

            HttpClient.send(
                    RequestBuilder.build(url, params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            // The failure object is cast to RequestException to read its code;
                            // only code -1 leads to a retry, any other code ends this report after
                            // logging.
                            RequestException responseState = (RequestException) responseObj;
                            Log.d("GameAnalytics", "gameLaunch onFailure:" + responseObj);
                            // retry after 2 seconds on error code -1
                            if (responseState.getCode() == -1) {
                                // Posting to a Handler on the main looper runs the retry on the
                                // main thread whichever thread delivered the failure. Each failed
                                // attempt posts exactly one new attempt, so retries repeat every
                                // 2000 ms until one succeeds or fails with another code.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Re-entering gameLaunch rebuilds the URL and every
                                        // parameter from scratch rather than resending the earlier
                                        // request.
                                        gameLaunch(context);
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onSuccess(Object res) {
                            Log.d("GameAnalytics", "gameLaunch onSuccess");
                        }
                    })
            );
        } catch (Exception e) {
            // Catches failures in building or sending the request; they are printed and the method
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * gameInit
     */
    public void gameInit(final Application application) {
        // Posts to the gameActivation endpoint with the same device fields as gameLaunch plus the
        // package name. Properties and metadata are read through the Application's context, and
        // the retry below holds the same Application reference.
        Log.d("GameAnalytics", "gameInit: ");
        try {
            // This url is the bare base; "gameActivation" is appended only when the request is
            // built, so the logged url lacks the endpoint name.
            String url = FTSDKUtils.getPropertiesParameter(application.getApplicationContext(), "HTTP_COLLECT_STATICS");
            Log.d("GameAnalytics", "gameInit url:" + url);
            RequestParams params = new RequestParams();
            String gameId = FTSDKUtils.getMetaParam(application.getApplicationContext(), "GameId");
            String version = FTSDKUtils.getVersionCode(application.getApplicationContext());
            String channelId = FTSDKUtils.getMetaParam(application, "ChannelId");
            String deviceId;
            SharedPreferences sp = application.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
            deviceId = sp.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(application));
            }
            params.put("gameId", gameId);
            params.put("deviceId", deviceId);
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            // gameInit is the only report here that sends packageName.
            params.put("packageName", application.getPackageName());
            params.put("appVersion", version);
            params.put("channelId", channelId);
            params.put("ip", FTSDKUtils.getPhoneIp());
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            params.put("resolutionSize", FTSDKUtils.getResolutionSize(application, ""));
            // Same key recipe as gameLaunch: gameId, deviceId and the fixed suffix, without the
            // user id.
            params.put("key", MD5.getMD5(gameId + deviceId + "YOUR_SIGN_SALT"));

            HttpClient.send(
                    RequestBuilder.build(url + "gameActivation", params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            RequestException responseState = (RequestException) responseObj;
                            Log.d("GameAnalytics", "gameInit Activation onFailure responseObj:" + responseObj);
                            // retry after 2 seconds on error code -1
                            if (responseState.getCode() == -1) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry calls gameInit again, so all values are read
                                        // anew for the next attempt.
                                        gameInit(application);
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onSuccess(Object res) {
                            Log.d("GameAnalytics", "gameInit Activation onSuccess");
                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * gameUserAttribute
     */
    public void gameUserAttribute(final Context context, final String userId, final String roleId, final String roleName, final String serverId, final String roleLevel, final String vipLevel) {
        // Posts to userAttribute using only its arguments; it neither reads nor updates the cached
        // role fields. A null roleName makes URLEncoder.encode throw, which the catch at the end
        // prints, so nothing is sent.
        Log.d("GameAnalytics", "gameUserAttribute: ");
        try {
            String url = FTSDKUtils.getPropertiesParameter(context, "HTTP_COLLECT_STATICS") + "userAttribute";
            RequestParams params = new RequestParams();

            String gameId = FTSDKUtils.getMetaParam(context, "GameId");
            String deviceId;
            SharedPreferences sp = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
            deviceId = sp.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(context));
            }
            String channelId = FTSDKUtils.getMetaParam(context, "ChannelId");

            params.put("userId", userId);
            params.put("roleId", roleId);
            // Encoded as UTF-8 form data, e.g. "Ann Lee" becomes "Ann+Lee"; other string arguments
            // are sent as given.
            params.put("roleName", URLEncoder.encode(roleName, "utf-8"));
            params.put("deviceId", deviceId);
            params.put("gameId", gameId);
            params.put("serverId", serverId);
            params.put("channelId", channelId);
            params.put("roleLevel", roleLevel);
            params.put("vipLevel", vipLevel);
            // This key also folds in userId after deviceId, e.g. gameId "12", deviceId "ab" and
            // userId "u7" hash "12abu7" followed by the suffix.
            params.put("key", MD5.getMD5(gameId + deviceId + userId + "YOUR_SIGN_SALT"));

            HttpClient.send(
                    RequestBuilder.build(url, params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            RequestException responseState = (RequestException) responseObj;
                            Log.d("GameAnalytics", "gameUserAttribute onFailure:" + responseObj);
                            // retry after 2 seconds on error code -1
                            if (responseState.getCode() == -1) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry repeats the call with the same arguments,
                                        // rebuilding device and metadata values.
                                        gameUserAttribute(context, userId, roleId, roleName, serverId, roleLevel, vipLevel);
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onSuccess(Object res) {
                            Log.d("GameAnalytics", "gameUserAttribute onSuccess:" + res);
                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * appPrePay
     */
    public void appPrePay(final Context context, final String productId, final String chargeMoney, final String gameCustomInfo) {
        // Posts to appPrePay. Product, amount and custom info come from the arguments, while role
        // name, server, user and role id come from the cached fields, which are empty strings if
        // enterGame has not run yet.
        Log.d("GameAnalytics", "appPrePay: ");
        try {
            String url = FTSDKUtils.getPropertiesParameter(context, "HTTP_COLLECT_STATICS") + "appPrePay";
            RequestParams params = new RequestParams();
            // The empty default is overwritten at once by the metadata lookup.
            String gameId = "";
            gameId = FTSDKUtils.getMetaParam(context, "GameId");
            String deviceId;
            SharedPreferences sp = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
            deviceId = sp.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(context));

            }
            String version = FTSDKUtils.getVersionCode(context);
            String channelId;
            // Reads the UUChannelId metadata key, whereas every other report reads ChannelId, so
            // this channelId can differ from theirs if the manifest sets the two keys differently.
            channelId = FTSDKUtils.getMetaParam(context, "UUChannelId");
            // role data comes from the last enterGame call
            params.put("gameId", gameId);
            params.put("deviceId", deviceId);
            params.put("ip", FTSDKUtils.getPhoneIp());
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            // Reads the cached roleName field, since this method has no roleName parameter.
            params.put("roleName", URLEncoder.encode(roleName, "utf-8"));
            params.put("serverId", serverId);
            params.put("userId", userId);
            params.put("roleId", roleId);
            params.put("productId", productId);
            params.put("chargeMoney", chargeMoney);
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            params.put("appVersion", version);
            params.put("channelId", channelId);
            // gameCustomInfo is sent as given, without the UTF-8 encoding applied to roleName.
            params.put("gameCustomInfo", gameCustomInfo);
            // The key uses the cached userId, so before any enterGame it hashes gameId and
            // deviceId followed directly by the suffix.
            params.put("key", MD5.getMD5(gameId + deviceId + userId + "YOUR_SIGN_SALT"));

            HttpClient.send(
                    RequestBuilder.build(url, params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            RequestException responseState = (RequestException) responseObj;
                            Log.d("GameAnalytics", "appPrePay onFailure:" + responseObj);
                            // retry after 2 seconds on error code -1
                            if (responseState.getCode() == -1) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Calling appPrePay again rereads the cached role fields
                                        // at retry time, so an enterGame between attempts changes
                                        // the role in the retried report.
                                        appPrePay(context, productId, chargeMoney, gameCustomInfo);
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onSuccess(Object res) {
                            Log.d("GameAnalytics", "appPrePay onSuccess:" + res);
                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * enterGame
     */
    public void enterGame(final Context context, final String serverId, final String roleName, final String roleId, final String userId, final String roleLevel) {
        // The role fields are stored before the try, so the cache is updated even if building or
        // sending the login report fails.
        this.roleName = roleName;
        this.serverId = serverId;
        this.roleId = roleId;
        this.userId = userId;
        Log.d("GameAnalytics", "enterGame: ");
        try {
            // Posts to userNewLogin with the role data passed in, not the cached copies.
            String url = FTSDKUtils.getPropertiesParameter(context, "HTTP_COLLECT_STATICS") + "userNewLogin";
            RequestParams params = new RequestParams();

            String gameId = FTSDKUtils.getMetaParam(context, "GameId");
            String deviceId;
            SharedPreferences sp = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
            deviceId = sp.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(context));
            }
            String version = FTSDKUtils.getVersionCode(context);
            String channelId;
            channelId = FTSDKUtils.getMetaParam(context, "ChannelId");

            params.put("gameId", gameId);
            params.put("deviceId", deviceId);
            params.put("serverId", serverId);
            params.put("roleName", URLEncoder.encode(roleName, "utf-8"));
            params.put("roleId", roleId);
            params.put("appVersion", version);
            params.put("userId", userId);
            params.put("roleLevel", roleLevel);
            params.put("channelId", channelId);
            params.put("ip", FTSDKUtils.getPhoneIp());
            // phoneModel here is MODEL alone, without the BOARD prefix the other reports add.
            params.put("phoneModel", Build.MODEL);
            params.put("resolutionSize", FTSDKUtils.getResolutionSize(context, ""));
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            // Same key recipe as gameUserAttribute: gameId, deviceId and userId, then the suffix.
            params.put("key", MD5.getMD5(gameId + deviceId + userId + "YOUR_SIGN_SALT"));

            HttpClient.send(
                    RequestBuilder.build(url, params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            RequestException responseState = (RequestException) responseObj;
                            Log.d("GameAnalytics", "enterGame onFailure:" + responseObj);
                            // retry after 2 seconds on error code -1
                            if (responseState.getCode() == -1) {
                                // this is the anonymous ResponseCallback itself, so the retry's
                                // handler calls this same onFailure again; retries chain for as
                                // long as code -1 comes back. Unlike the other methods, the retry
                                // reuses the captured url and params, so the device id, IP and
                                // other values are not reread.
                                final ResponseCallback retry = this;
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A retry sends the same request again. The cached role
                                        // fields stay those of the latest enterGame.
                                        HttpClient.send(RequestBuilder.build(url, params), new ResponseHandler(retry));
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onSuccess(Object res) {
                            Log.d("GameAnalytics", "enterGame onSuccess:" + res);
                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gameLogin
     */
    public void gameLogin(final Context context, final String userId) {
        // Posts to the shared customEvent endpoint with event id 1000001 and the given userId.
        // Role name, role id, server and role level are sent as empty strings.
        Log.d("GameAnalytics", "gameLogin: ");
        try {
            String url = FTSDKUtils.getPropertiesParameter(context, "HTTP_COLLECT_STATICS") + "customEvent";

            RequestParams params = new RequestParams();
            String gameId = FTSDKUtils.getMetaParam(context, "GameId");
            String deviceId;
            SharedPreferences sp = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
            deviceId = sp.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(context));
            }
            String version = FTSDKUtils.getVersionCode(context);
            String channelId = FTSDKUtils.getMetaParam(context, "ChannelId");

            // gameLogin, gameRoleCreate and gameCustom all post to customEvent, and the server can
            // tell them apart only by this eventId: 1000001 here, 1000002 for role creation, and
            // any caller value in gameCustom.
            params.put("eventId", "1000001");
            params.put("gameId", gameId);
            params.put("deviceId", deviceId);
            params.put("ip", FTSDKUtils.getPhoneIp());
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            params.put("resolutionSize", FTSDKUtils.getResolutionSize(context, ""));
            params.put("roleName", "");
            params.put("userId", userId);
            params.put("roleLevel", "");
            params.put("appVersion", version);
            params.put("roleId", "");
            params.put("channelId", channelId);
            params.put("serverId", "");
            // The key omits userId even though userId is sent, matching the gameLaunch recipe
            // rather than the one in enterGame.
            params.put("key", MD5.getMD5(gameId + deviceId + "YOUR_SIGN_SALT"));

            HttpClient.send(
                    RequestBuilder.build(url, params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            RequestException responseState = (RequestException) responseObj;
                            Log.d("GameAnalytics", "gameLogin onFailure:" + responseObj);
                            // retry after 2 seconds on error code -1
                            if (responseState.getCode() == -1) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry repeats the call with the same userId and
                                        // rereads every other value.
                                        gameLogin(context, userId);
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onSuccess(Object res) {
                            Log.d("GameAnalytics", "gameLogin onSuccess:" + res);
                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gameRoleCreate
     */
    public void gameRoleCreate(final Context context, final String userId, final String roleName, final String roleId, final String serverId) {
        // Posts to customEvent with event id 1000002 and the role passed in. It does not update
        // the cached role fields, so appPrePay keeps using the role from the last enterGame. A
        // null roleName makes the encode step throw, so nothing is sent.
        Log.d("GameAnalytics", "gameRoleCreate: ");
        try {
            String url = FTSDKUtils.getPropertiesParameter(context, "HTTP_COLLECT_STATICS") + "customEvent";

            RequestParams params = new RequestParams();

            String gameId = FTSDKUtils.getMetaParam(context, "GameId");
            String deviceId;
            SharedPreferences sp = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
            deviceId = sp.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(context));
            }
            String version = FTSDKUtils.getVersionCode(context);
            String channelId = FTSDKUtils.getMetaParam(context, "ChannelId");

            params.put("eventId", "1000002");
            params.put("gameId", gameId);
            params.put("deviceId", deviceId);
            params.put("ip", FTSDKUtils.getPhoneIp());
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            params.put("resolutionSize", FTSDKUtils.getResolutionSize(context, ""));
            params.put("roleName", URLEncoder.encode(roleName, "utf-8"));
            params.put("userId", userId);
            // putInt sends the level as the integer 1 in every case, while other reports pass
            // roleLevel as a string.
            params.putInt("roleLevel", 1);
            params.put("appVersion", version);
            params.put("roleId", roleId);
            params.put("channelId", channelId);
            params.put("serverId", serverId);
            // The key covers gameId and deviceId only, not userId or roleId.
            params.put("key", MD5.getMD5(gameId + deviceId + "YOUR_SIGN_SALT"));

            HttpClient.send(
                    RequestBuilder.build(url, params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            RequestException responseState = (RequestException) responseObj;
                            Log.d("GameAnalytics", "gameRoleCreate onFailure:" + responseObj);
                            // retry after 2 seconds on error code -1
                            if (responseState.getCode() == -1) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry repeats the call with the same role arguments.
                                        gameRoleCreate(context, userId, roleName, roleId, serverId);
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onSuccess(Object res) {
                            Log.d("GameAnalytics", "gameRoleCreate onSuccess:" + res);
                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gameCustom
     */
    public void gameCustom(final Context context, final String eventId, final Map<String, Object> parameters) {
        // Posts a caller-defined event to customEvent. The map must hold String values under
        // character, userId, roleId and serverId; character is sent as roleName.
        Log.d("GameAnalytics", "gameCustom eventId:" + eventId);
        Log.d("GameAnalytics", "gameCustom paramter:" + parameters);
        try {
            // A null or empty map ends the call before any request is built, so no report and no
            // retry follow. A non-empty map without these keys passes this check.
            if (parameters == null || parameters.size() == 0) {
                return;
            }
            // A value that is not a String throws ClassCastException here, and a missing character
            // becomes null and makes the encode step throw. Both are caught at the end, so nothing
            // is sent. Missing userId, roleId or serverId are put into the request as null.
            final String character = (String) parameters.get("character");
            final String userId = (String) parameters.get("userId");
            final String roleId = (String) parameters.get("roleId");
            final String serverId = (String) parameters.get("serverId");
            String url = FTSDKUtils.getPropertiesParameter(context, "HTTP_COLLECT_STATICS") + "customEvent";

            RequestParams params = new RequestParams();
            String gameId = FTSDKUtils.getMetaParam(context, "GameId");
            String deviceId;
            SharedPreferences sp = context.getSharedPreferences("oasis_sdk_collect", Context.MODE_PRIVATE);
            deviceId = sp.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(context));
            }
            String version = FTSDKUtils.getVersionCode(context);
            String channelId = FTSDKUtils.getMetaParam(context, "ChannelId");

            params.put("eventId", eventId);
            params.put("gameId", gameId);
            params.put("deviceId", deviceId);
            params.put("ip", FTSDKUtils.getPhoneIp());
            params.put("osVersion", Build.VERSION.SDK_INT + "");
            params.put("phoneModel", Build.BOARD + Build.MODEL);
            params.put("resolutionSize", FTSDKUtils.getResolutionSize(context, ""));
            params.put("roleName", URLEncoder.encode(character, "utf-8"));
            params.put("userId", userId);
            // The level is fixed at 1 whatever the map contains.
            params.putInt("roleLevel", 1);
            params.put("appVersion", version);
            params.put("roleId", roleId);
            params.put("channelId", channelId);
            params.put("serverId", serverId);
            // As in gameRoleCreate, the key covers gameId and deviceId only.
            params.put("key", MD5.getMD5(gameId + deviceId + "YOUR_SIGN_SALT"));

            HttpClient.send(
                    RequestBuilder.build(url, params),
                    new ResponseHandler(new ResponseCallback() {
                        @Override
                        public void onFailure(Object responseObj) {
                            RequestException responseState = (RequestException) responseObj;
                            Log.d("GameAnalytics", "gameCustom onFailure:" + responseObj);
                            // retry after 2 seconds on error code -1
                            if (responseState.getCode() == -1) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The retry passes the same map object, so changes the
                                        // caller makes to it before the 2000 ms delay ends show up
                                        // in the next attempt.
                                        gameCustom(context, eventId, parameters);
                                    }
                                }, 2000);
                            }
                        }

                        @Override
                        public void onSuccess(Object res) {
                            Log.d("GameAnalytics", "gameCustom onSuccess:" + res);
                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
