/*
 * Generates an RSA signing key in AndroidKeyStore with a time-based attestation challenge and
 * uploads its certificate chain, with channel, package, version, token and, after privacy consent,
 * the Android id, as a GET to uploadsign.php. uploadAttestation proceeds only when auto verify is
 * enabled or a token is set, privacy is agreed, and the stored key_upload flag is false. That flag
 * becomes true only when the server answers with the exact body "success", which stops all further
 * uploads. setToken stores the token and starts an attempt, and each attempt runs on a new thread.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galtenor.assetsonly.LBSdkHelper;
import com.galtenor.assetsonly.config.SettingsConfig;
import com.galtenor.assetsonly.http.HttpResponse;
import com.galtenor.assetsonly.logging.AppLogger;
import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.settings.GlobalSettings;

import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreAttestation {

  private static volatile KeyStoreAttestation instance;

  private Context context;

  /**
   * Set through setToken and appended to the URL without URL-encoding; while it is unset, the text
   * "null" is sent.
   */
  private String token;

  public static KeyStoreAttestation getInstance(Context context) {
    if (instance == null) {
      synchronized (KeyStoreAttestation.class) {
        if (instance == null) { // double check
          instance = new KeyStoreAttestation(context);
        }
      }
    }
    return instance;
  }

  private KeyStoreAttestation(Context c) {
    context = c;
  }

  /**
   * 这里主要依赖一个变量enable_auto_verify进行控制  token不为空就上传
   */
  public void uploadAttestation() {
    SettingsConfig playSetting = (GlobalSettings) LBSdkHelper.getApplication().getService("GlobalSettings");
    if (playSetting != null) {
      // Skips the upload only when auto verify is off and no token is set; when the settings
      // service is null this check is skipped entirely.
      if (!playSetting.isAutoVerifyEnabled() && TextUtils.isEmpty(token)) {
        AppLogger.debug("KeyStoreAttestation", "enable_auto_verify=false");
        return;
      }
    }
    if (!BaseUtil.isPrivacyAgreed(context)) {
      return;
    }

    boolean keyStoreUpload = PreferencesHelper.getBoolean(context, "keystore_attestation", "key_upload", false);
    if (keyStoreUpload) { // 已经上传密钥链，不再操作
      Log.d("KeyStoreAttestation", "keystore uploaded");
      return;
    }

    // Each call starts a separate thread, so two calls made before the flag is stored can both
    // upload.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String certificateChain = generateCertificateChain();
        if (TextUtils.isEmpty(certificateChain)) {
          Log.d("KeyStoreAttestation", "keystore generate fail");
          return;
        }
        Log.d("KeyStoreAttestation", "keystore generate = " + certificateChain);
        BaseUtil util = BaseUtil.getInstance(context);
        StringBuilder url = new StringBuilder(util.getUrlRoot() + "uploadsign.php");
        url.append("?chid=" + util.getChannelId());
        try {
          url.append("&cpmeta=" + URLEncoder.encode(util.getCpMeta(), "UTF-8").replaceAll("\\+", "%20"));
          url.append("&pkg=" + context.getPackageName());
          int verCode = util.getVerCode(context.getPackageResourcePath());
          url.append("&vercode=" + URLEncoder.encode(String.valueOf(verCode), "UTF-8").replaceAll("\\+", "%20"));
          // The chain is URL-safe Base64 items; its quotes and commas are URL-encoded.
          url.append("&sign=" + URLEncoder.encode(certificateChain, "UTF-8"));
          if (BaseUtil.isPrivacyAgreed(context)) {
            url.append("&andid=" + util.getAndroidId(context));
          }
          url.append("&token=" + token);
          HttpResponse resp = NetworkUtil.httpGet(url.toString(), context);
          // A status of -1 is only logged; any outcome other than 200 with the body "success"
          // leaves the flag false, so a later call tries again.
          if (resp.statusCode == -1) {
            Log.d("KeyStoreAttestation", "http upload keystore fail");
          }
          if (resp.statusCode == 200) {
            String data = resp.body;
            if ("success".equals(data)) {
              PreferencesHelper.putBoolean(context, "keystore_attestation", "key_upload", true);
            }
            Log.d("KeyStoreAttestation", "http upload keystore success response = " + resp.body);
          }
        } catch (Exception e) {
          AppLogger.debug("KeyStoreAttestation", "uploadKeyStoreInfo e=" + e);
        }
      }
    }).start();
  }

  /**
   * 生成密钥证书链
   *
   * @return 证书链
   */
  public String generateCertificateChain() {
    // An attestation challenge can be set on a key spec only from API 24 on, so older releases
    // return null and upload nothing.
    if (Build.VERSION.SDK_INT < 24) {
      return null;
    }
    byte[] challenge = createChallenge();
    try {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
      // The alias is fixed, so each generation replaces the key previously stored under it.
      KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(
          "ZM_X_SESSION_KEY", // 密钥的别名
          KeyProperties.PURPOSE_SIGN)
          .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
          .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
          .setAttestationChallenge(challenge)
          .build();
      keyPairGenerator.initialize(keyGenParameterSpec);
      keyPairGenerator.generateKeyPair();
      Certificate[] certs = keyStore.getCertificateChain("ZM_X_SESSION_KEY");
      if (certs == null) {
        return null;
      }
      StringBuilder allCert = new StringBuilder();
      for (Certificate item : certs) {
        // Each certificate is written as quoted URL-safe Base64 followed by a comma, so two
        // certificates A and B give "A","B", after the trailing comma is removed.
        allCert.append("\"").append(Base64.encodeToString(item.getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP)).append("\",");
      }
      // An empty chain would make this index -1 and throw, and the catch below then returns null.
      allCert.deleteCharAt(allCert.length() - 1);
      return allCert.toString();
    } catch (Exception e) {
      return null;
    }
  }

  public void setToken(String token) {
    this.token = token;
    uploadAttestation();
  }

  /**
   * 生成挑战值
   *
   * @return 挑战值
   */
  private byte[] createChallenge() {
    // The challenge is the bytes of the literal "AC_V1_" followed by the current time in
    // milliseconds, so it differs on every call.
    return ("AC_V1_" + System.currentTimeMillis()).getBytes();
  }

}
