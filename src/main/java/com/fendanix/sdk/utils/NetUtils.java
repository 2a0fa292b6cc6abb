/*
 * Classifies the active network by its transport through ConnectivityManager and reads the SIM
 * operator name from TelephonyManager; both methods use the Context only to fetch those system
 * services.
 */
package com.fendanix.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * 用于判断android手机联网状态的网络工具类
 */
public class NetUtils
{
    public static final int NETWORK_NONE = 0; //没有网络
    public static final int NETWORK_WIFI = 1; //wifi网络
    public static final int NETWORK_MOBILE = 2; //手机移动网络
    public static final int NETWORK_UNKNOWN = 3; //未知网络

    /**
     * 先获取连接管理器，再判断当前网络类型。
     */
    public static int getNetworkType(Context context)
    {
        // 获取手机的连接服务管理器，这里是 连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager yields NETWORK_UNKNOWN, while null capabilities for the
        // active network, as when none is active, yield NETWORK_NONE.
        if (cm != null)
        {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if(networkCapabilities != null){
                // Wi-Fi is tested before cellular, so a network that reports both transports
                // counts as NETWORK_WIFI; other transports such as Ethernet give NETWORK_UNKNOWN.
                if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                    return NETWORK_WIFI;
                }else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                    return NETWORK_MOBILE;
                }else{
                    return NETWORK_UNKNOWN;
                }
            }else{
                return NETWORK_NONE;
            }

        }
        return NETWORK_UNKNOWN;
    }

    /**
     * 获取当前sim卡运营商名字
     */
    public static String getOperatorName(Context context) {
        String operatorName = "";
        // A null TelephonyManager or any other exception is printed, and the "" default becomes
        // the result.
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            operatorName = telephonyManager.getSimOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorName;
    }
}
