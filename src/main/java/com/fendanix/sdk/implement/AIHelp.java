/*
 * Wraps the AIHelp customer-support SDK: initialisation, opening the conversation screen, and
 * sending player data. Each method first reads the "aihelp_open" manifest meta value and does
 * nothing unless it equals "1". aiHelpInit must run before showConversation or updateUserInfo can
 * have any effect in AIHelp. The enum's single INSTANCE serves as the shared object.
 */
package com.fendanix.sdk.implement;

import android.content.Context;

import com.fendanix.sdk.utils.FTSDKUtils;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedAsyncCallback;

import org.json.JSONObject;

public enum AIHelp {
	
	INSTANCE;
	/**
	 * Mode values accepted by showConversation; they are public and not final, so other code can
	 * change them.
	 */
	public static int builderMode = 0;
	public static int directMode = 1;
	
	/**
	 * 初始化AIHelp服务
	 */
	public void aiHelpInit(Context context){
		String api_key = FTSDKUtils.getMetaParam(context, "aihelp_apikey");
		String domainName = FTSDKUtils.getMetaParam(context, "aihelp_domain");
		String appId = FTSDKUtils.getMetaParam(context, "aihelp_appid");
		String aihelpOpen = FTSDKUtils.getMetaParam(context, "aihelp_open");
		String aihelpLanguage = FTSDKUtils.getLanguageAihelp(context);
		FTSDKUtils.logD("aiHelpInit aihelpLanguage:"+aihelpLanguage);
		// Only the exact value "1" enables AIHelp; any other value just logs and skips init.
		if(aihelpOpen.equals("1")){
			FTSDKUtils.logD("open aihelp function");
			AIHelpSupport.init(context, api_key, domainName, appId, aihelpLanguage);
			AIHelpSupport.setOnAIHelpInitializedAsyncCallback(new OnAIHelpInitializedAsyncCallback() {
	    	    @Override
	    	    public void onAIHelpInitializedAsync(boolean bSuccess, String errorMessage) {
	    	       FTSDKUtils.logD("onAIHelpInitialized");
	    	    }
    		});
			//修改sdk语言
			AIHelpSupport.updateSDKLanguage(aihelpLanguage);
			
		}else{
			FTSDKUtils.logD("close aihelp function");
		}
	}
	
	/**
	 * 显示聊天界面：
	 * @param mode：0：builder模式,1：direct模式
	 */
	public void showConversation(Context context,int mode){
		String aihelpOpen = FTSDKUtils.getMetaParam(context, "aihelp_open");
		if(!aihelpOpen.equals("1")){//关闭aihelp
			return;
		}
		new ConversationConfig.Builder();
		if(mode == builderMode){//Builder
			// Builder mode wraps entrance "E001" in an ApiConfig, while direct mode passes the
			// same id straight through; any other mode value shows nothing.
			ApiConfig config = new ApiConfig.Builder().setEntranceId("E001").build();
			AIHelpSupport.show(config);
		}else if(mode == directMode){//直接跳转唯一入口
			AIHelpSupport.show("E001");//AI Help后台entranceId
		}
	}
	
	public void updateUserInfo(Context context,RoleInfo roleInfo){
		String aihelpOpen = FTSDKUtils.getMetaParam(context, "aihelp_open");
		if(!aihelpOpen.equals("1")){//关闭aihelp
			return;
		}
		try {
			JSONObject jsonLevel = new JSONObject();
			// Level goes in as custom JSON, so a level 12 role sends the string {"level":12}.
			jsonLevel.put("level", roleInfo.getRoleLevel());
			UserConfig userConfig = new UserConfig.Builder()
			        .setUserId(roleInfo.getUserId())
			        .setUserName(roleInfo.getRoleName())
			        .setServerId(roleInfo.getServerId())
			        .setCustomData(jsonLevel.toString())
			        .build();
			AIHelpSupport.updateUserInfo(userConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
