package com.fendanix.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.fendanix.sdk.utils.FTSDKUtils;

public class FaceBookFanPage {

	public  void facebookFanPageLike(final Activity activity) {
		FTSDKUtils.logD("facebookFanPageLike");
		final Intent intent = new Intent();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					intent.setAction(Intent.ACTION_VIEW);
					String url = FTSDKUtils.getMetaParam(activity,"SDKLikeUrl");
					FTSDKUtils.logD("facebookFanPageLike url："+url);
					StringBuilder fanUrl = new StringBuilder();
					fanUrl.append("fb://page/"+url);
					intent.setData(Uri.parse(fanUrl.toString()));
					activity.startActivity(intent);
					FTSDKUtils.logD("facebookFanPageLike fanUrl:"+fanUrl.toString());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}  

	public  String getFacebookPageURL(Context context, String url) {
        PackageManager packageManager = context.getPackageManager();
		try {
			long versionCode = 0;
			// getLongVersionCode exists from API 28; older releases only have the int versionCode
			// field.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).getLongVersionCode();
			} else {
				versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			}
			// newer Facebook app versions open web pages through facewebmodal
			if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + url;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached when the package is missing or its version is below 3002850; the URL is returned
        // as given.
        return url;
    }
	
	public void openFacebookFanPage(final Activity activity ) {
		FTSDKUtils.logD("openFacebookFanPage");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// API level 28 and below skip the install check and open the web URL.
				if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(FTSDKUtils.getMetaParam(activity,"SDKFanUrl")));
					activity.startActivity(intent);
				} else {
					try {
						try {
							// Throws NameNotFoundException when the package is absent, which
							// selects the web fallback below.
							activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
							facebookFanPageLike(activity); //安装了facebook客户端
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							String url = "";
							if(FTSDKUtils.getMetaParam(activity,"FanType").equals("1")){
								String link = FTSDKUtils.getMetaParam(activity,"SDKFanUrl");
								url = getFacebookPageURL(activity, link);
							}else{
								url=FTSDKUtils.getMetaParam(activity,"SDKFanUrl");
							}
							intent.setData(Uri.parse(url));
							activity.startActivity(intent);
						}
					} catch (Exception e) {
						// Any other failure in the inner block, including from starting an
						// activity, ends here and retries with the plain SDKFanUrl.
						e.printStackTrace();
						final Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(FTSDKUtils.getMetaParam(activity,"SDKFanUrl")));
						activity.startActivity(intent);
					}
				}

			}
		});

	}
}
