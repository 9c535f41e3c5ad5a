/*
 * Mutable holder for one app's configuration: SSO switch and URL, data-encryption flag, extra
 * parameters and user identity. Its two comparison methods group changes so callers can tell
 * whether the basic SSO and identity settings or the encryption settings differ from another
 * snapshot. Both treat a null argument as changed and compare strings with TextUtils.equals, under
 * which two nulls are equal.
 */
package com.nq.mdm.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppConfigModel {

		private String appId;
		private String pkgName;
		
		private boolean enableConfig;
		
		private boolean enableSso;
		private String ssoUrl;
		
		private boolean enableDataEncrypt;
		private String extParams;
		
		
		private String udid;
		private String email;
		private String userName;
		
		/**
		 * Starts empty so toString can iterate it; toString casts every value to String, so only
		 * String values should be stored.
		 */
		private Map extParamMap = new HashMap();
		
		
		public final void setAppId(String appId) {
			this.appId = appId;
		}

		public final void setExtParamMap(Map extParamMap) {
			this.extParamMap = extParamMap;
		}

		public final void setEnableConfig(boolean enableConfig) {
			this.enableConfig = enableConfig;
		}
		
		
		public final boolean isEnableConfig() {
			return enableConfig;
		}
		
		
		/**
		 * Ignores appId, pkgName, enableDataEncrypt and extParams. enableConfig is checked here
		 * and in isEncryptChanged, so toggling it reports both kinds of change.
		 */
		public final boolean isBasicChanged(AppConfigModel dstAppConfig){
			if(dstAppConfig==null) return true;
			if(this.enableConfig != dstAppConfig.enableConfig) return true;
			if(this.enableSso != dstAppConfig.enableSso) return true;
			
			if(!TextUtils.equals(this.ssoUrl, dstAppConfig.ssoUrl)) return true;
			
			if(!TextUtils.equals(this.udid, dstAppConfig.udid)) return true;
			if(!TextUtils.equals(this.email, dstAppConfig.email)) return true;
			if(!TextUtils.equals(this.userName, dstAppConfig.userName)) return true;
			
			return false;
		}

		public final void setPkgName(String pkgName) {
			this.pkgName = pkgName;
		}

		public final boolean isEnableSso() {
			return enableSso;
		}
		
		/**
		 * Example: snapshots that differ only in ssoUrl give false here but true from
		 * isBasicChanged. Only the extParams string is compared, never extParamMap.
		 */
		public final boolean isEncryptChanged(AppConfigModel dstAppConfig){
			if(dstAppConfig==null) return true;

			if(this.enableConfig != dstAppConfig.enableConfig) return true;
			if(this.enableDataEncrypt != dstAppConfig.enableDataEncrypt) return true;
			if(!TextUtils.equals(this.extParams, dstAppConfig.extParams)) return true;
			return false;
		}

		public final void setEnableSso(boolean enableSso) {
			this.enableSso = enableSso;
		}

		
		public final String getSsoUrl() {
			return ssoUrl;
		}

		public final void setSsoUrl(String ssoUrl) {
			this.ssoUrl = ssoUrl;
		}

		public final void setEnableDataEncrypt(boolean enableDataEncrypt) {
			this.enableDataEncrypt = enableDataEncrypt;
		}

		public final boolean isEnableDataEncrypt() {
			return enableDataEncrypt;
		}
		
		public final void setExtParams(String extParams) {
			this.extParams = extParams;
		}
		
		public final String getExtParams() {
			return extParams;
		}

		public final void setUdid(String udid) {
			this.udid = udid;
		}

		public final String getUdid() {
			return udid;
		}

		public final void setEmail(String email) {
			this.email = email;
		}

		public final String getEmail() {
			return email;
		}

		public final void setUserName(String userName) {
			this.userName = userName;
		}

		public final String getUserName() {
			return userName;
		}

		
		@Override
		public final String toString() {
			// Map entries are written as key:value, each followed by a comma, and extParams goes
			// inside the same bracket; one entry a with value b and extParams x ends in
			// extParamMap:[a:b,,extParams:x].
			StringBuffer sb = new StringBuffer();
			sb.append("appId:").append(appId);
			sb.append(",pkgName:").append(pkgName);
			
			sb.append(",enableConfig:").append(enableConfig);
			
			sb.append(",enableSso:").append(enableSso);
			sb.append(",ssoUrl:").append(ssoUrl);
			
			sb.append(",enableDataEncrypt:").append(enableDataEncrypt);
			
			sb.append(",udid:").append(udid);
			sb.append(",email:").append(email);
			sb.append(",userName:").append(userName);
			
			
			sb.append(",extParamMap:").append("[");
			for(Iterator<String> iter=extParamMap.keySet().iterator();iter.hasNext();){
				String key = iter.next();
				sb.append(key).append(":").append((String)extParamMap.get(key)).append(",");
			}
			sb.append(",extParams:").append(extParams);
			sb.append("]");
			return sb.toString();
		}

	
	
}
