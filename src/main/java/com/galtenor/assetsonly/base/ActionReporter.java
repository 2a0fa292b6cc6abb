/*
 * Reports an error to the statistics endpoint by building a JSON object from the user id in
 * preferences, the channel ids in manifest meta-data, an MD5 from FileChecksum, the message with
 * stack traces, the package name and a version code. The JSON is Base64-encoded and sent as the
 * data parameter of one GET through NetworkUtil. The version code comes from an asset entry in the
 * APK zip, then the same path read as a plain file, then the package archive info. The singleton
 * keeps the Context passed on the first getInstance call.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.galtenor.assetsonly.checksum.FileChecksum;
import com.galtenor.assetsonly.executor.TaskExecutor;
import com.galtenor.assetsonly.logging.AppLogger;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ActionReporter {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ActionReporter instance;
    /**
     * Set once by the first getInstance call; Contexts passed to later calls are ignored.
     */
    private Context context;

    /**
     * 单例构造器
     */
    public static ActionReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (ActionReporter.class) {
                if (instance == null) {
                    instance = new ActionReporter(context);
                }
            }
        }
        return instance;
    }

    private ActionReporter(Context context) {
        this.context = context;
    }

    public void reportAction(final int errType, final String msg, final Exception e) {

        // The report is built and sent inside this task handed to TaskExecutor, and any exception
        // in it is caught and logged below, so reportAction never throws to its caller.
        TaskExecutor.getInstance().execute(new Thread("ReportQueryUpdateError:reportAction") {
            @Override
            public void run() {
                try {
                    String rootKey = "s";
                    // The root URL comes from BaseUtil under the key "s", and the endpoint name is
                    // appended directly to it.
                    String urlRoot = BaseUtil.getInstance(context).getUrlRoot(rootKey) + "sdkstatistics.php";
                    StringBuilder urlBuilder = new StringBuilder(urlRoot);
                    final String actionParam = "action";
                    urlBuilder.append("?" + actionParam + "=47");

                    JSONObject json = new JSONObject();
                    json.put("uid", getUid());
                    // 统计性质  chid使用Manifest中的mainChid   clientChid使用Manifest中的cliengtChid
                    json.put("chid", getMainChId());
                    String omd5 = FileChecksum.getInstance(context).getMd5(true);
                    json.put("omd5", omd5);

                    json.put("clientchid", getClientChId());
                    // URLEncoder turns spaces into '+', and the replaceAll rewrites them as %20,
                    // so "a b" becomes "a%20b"; this value is encoded again later as part of the
                    // whole Base64 payload.
                    String encodeMeta = URLEncoder.encode(getClientChId(), "UTF-8").replaceAll("\\+", "%20");
                    json.put("cpmeta", encodeMeta);

                    json.put("errType", errType);

                    StringBuffer sb = new StringBuffer();
                    if (!TextUtils.isEmpty(msg)) {
                        sb.append(msg);
                        sb.append("\r\n");
                    }
                    // e.printStackTrace already prints the Caused by sections, and the loop then
                    // adds each cause's own full trace plus CRLF, so for e caused by c1 caused by
                    // c2 the text holds e's trace, then c1's, then c2's.
                    if (e != null) {
                        StringWriter writer = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(writer);
                        e.printStackTrace(printWriter);
                        Throwable cause = e;
                        while ((cause = cause.getCause()) != null) {
                            cause.printStackTrace(printWriter);
                            printWriter.append("\r\n");
                        }
                        printWriter.close();
                        sb.append(writer.toString());

                    }
                    json.put("excpt", sb.toString());
                    json.put("pkg", context.getPackageName());
                    // Passing isFromzip true tries the APK's asset entry first, and
                    // ignoreMetaVercode false lets the LEBIAN_VERCODE meta-data win in the
                    // package-info fallback.
                    int verCode = getApkVerCode(context.getPackageResourcePath(), false, true);
                    json.put("vercode", verCode);

                    AppLogger.debug("ReportQueryUpdateError", "json=" + json);

                    // Base64.DEFAULT inserts line breaks, and those together with '+', '/' and '='
                    // are percent-encoded on the next line so the value survives as one query
                    // parameter.
                    String stat = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
                    urlBuilder.append("&data=" + URLEncoder.encode(stat, "UTF-8"));
                    AppLogger.debug("ReportQueryUpdateError", "notifyAction getURL:" + urlBuilder.toString());
                    NetworkUtil.httpGet(urlBuilder.toString(), context);
                } catch (Exception e) {
                    AppLogger.debugThrowable("ReportQueryUpdateError", "APP Action Exception:", e);
                }
            }
        });
    }

    private String getUid() {
        return PreferencesHelper.getString(context, "lebian_module_userinfo", "uid", null);
    }

    /**
     * Returns 0 when the key is absent, since getInt defaults to 0, and also when metaData is
     * null, because the NullPointerException is caught.
     */
    private int getMainChId() {
        int mainChid = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            mainChid = applicationInfo.metaData.getInt("MainChId");

        } catch (Exception e) {
            AppLogger.error("ReportQueryUpdateError", "No meta-data MainChId found in manifest");
        }
        return mainChid;
    }

    private String getClientChId() {

        String clientChid = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            // If metaData is null the exception leaves clientChid null, and the fallback below
            // applies; String.valueOf of a missing key gives the text "null", which is not empty.
            clientChid = String.valueOf(applicationInfo.metaData.get("ClientChId"));
        } catch (Exception e) {
            AppLogger.debug("ReportQueryUpdateError", "getClientChId e:" + e);
        }

        // An empty or null value is replaced by the literal "-123", and the result is trimmed of
        // surrounding whitespace.
        clientChid = TextUtils.isEmpty(clientChid) ? "-123" : clientChid;
        return clientChid.trim();
    }

    /**
     * 获取apk包内的vercode
     *
     * @param path             路径
     * @param ignoreMetaVercode 是否忽略meta-data中的LEBIAN_VERCODE
     * @param isFromzip        是否先从zip中读取
     * @return 版本code
     */
    private int getApkVerCode(String path, boolean ignoreMetaVercode, boolean isFromzip) {
        // A positive value read from the zip entry or the file returns at once; 0 from either
        // falls through, so an entry holding "120" gives 120, while a missing entry leads to
        // readApkVerCode.
        int verCodeZip = 0;
        if (isFromzip) {
            try {
                verCodeZip = readApkVerCodeFromZip(path);
            } catch (IOException e) {
                //如果报IO异常 则直接读取文件
                verCodeZip = readVerCodeFile(new File(path, "assets/lebian/LEBIAN_VERCODE.MF").getPath());
                AppLogger.debug("ReportQueryUpdateError", "getVerCodeFromApk: use hulist:" + verCodeZip);
            }
            if (verCodeZip > 0) {
                return verCodeZip;
            }
        }
        return readApkVerCode(path, ignoreMetaVercode);
    }

    /**
     * 获取版本code
     *
     * @param path    路径
     * @param ignoreMetaVercode 是否忽略meta-data中的LEBIAN_VERCODE
     * @return 版本code
     */
    private int readApkVerCode(String path, boolean ignoreMetaVercode) {
        // A positive LEBIAN_VERCODE meta-data value wins unless it is ignored; otherwise
        // versionCode is used, and an archive that cannot be parsed gives a null PackageInfo,
        // whose NullPointerException yields 0.
        int verCode = 0;
        try {
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if(!ignoreMetaVercode && packageInfo.applicationInfo.metaData != null) {
                verCode = packageInfo.applicationInfo.metaData.getInt("LEBIAN_VERCODE", 0);
            }
            if(verCode <= 0) {
                verCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            verCode = 0;
        }
        return verCode;
    }

    /**
     * 读取zip中的版本code
     *
     * @param apkPath apk路径
     * @return 版本code
     * @throws IOException IO异常
     */
    private int readApkVerCodeFromZip(String apkPath) throws IOException {
        int verCode = 0;
        // If the path cannot be opened, the IOException is thrown before the try, so nothing needs
        // closing and getApkVerCode switches to its file fallback.
        ZipFile zipFile = new ZipFile(apkPath);
        try {
            ZipEntry entry = zipFile.getEntry("assets/lebian/LEBIAN_VERCODE.MF");
            if (entry != null) {
                InputStream in = zipFile.getInputStream(entry);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String firstLine = reader.readLine();
                // The first line must be a decimal integer. A missing entry, an empty or a
                // non-numeric first line returns 0, so getApkVerCode falls through.
                verCode = Integer.valueOf(firstLine);
                reader.close();
                in.close();
            }
        } catch (NumberFormatException e) {
            verCode = 0;
        } finally {
            // Closing the zip also closes the entry's stream when reading it failed.
            zipFile.close();
        }
        return verCode;
    }

    /**
     * 从文件里面读取版本code
     *
     * @param file 文件路径
     * @return 版本code，读取失败返回0
     */
    private int readVerCodeFile(String file) {
        // A missing file throws FileNotFoundException, an IOException, so it returns 0 just like a
        // bad first line.
        int verCode = 0;
        try {
            InputStream in = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String firstLine = reader.readLine();
            // An empty file makes readLine return null, and Integer.valueOf then throws
            // NumberFormatException, which gives 0 as a failed read does.
            verCode = Integer.valueOf(firstLine);

            reader.close();
            in.close();
        } catch (IOException | NumberFormatException e) {
            verCode = 0;
        }
        return verCode;
    }
}
