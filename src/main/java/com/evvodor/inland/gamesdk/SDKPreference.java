/*
 * Lazily created singleton over a private SharedPreferences file named "gump". It stores the app
 * id, last login type, quick-registration username and password, a show-bind flag and the time an
 * exchange prompt was last shown. Each setter writes synchronously with commit(). Only the Context
 * passed on the first getInstance call is used; later Context arguments are ignored.
 */
package com.evvodor.inland.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SDKPreference {

	private static final String PREFS_NAME	= "gump";

	private SharedPreferences prefs			= null;

	private static SDKPreference instance	= null;

	public static final int ACCOUNT_TYPE_REG = 0x01;

	public static final int ACCOUNT_TYPE_QUICK_REG = 0x04;
	public static final int ACCOUNT_TYPE_FB = 0x05;
	public static final int ACCOUNT_TYPE_VK = 0x06;

	private SDKPreference(Context context) {
		
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
	}

	public static SDKPreference getInstance(Context context) {
		if (instance == null) {
			instance = new SDKPreference(context);
		}
		return instance;
	}
	public String getAppId() {
		
		// Returns "No_value" when no app id has been saved, just as getLoginType returns -1 when
		// no type is stored.
		return this.prefs.getString("appId", "No_value");
		
	}

	public int getLoginType() {
		
		return this.prefs.getInt("login_type", -1);
		
	}

	public String getQuickUname() {
		return this.prefs.getString("quick_uname","");
	}



	public String getQuickPwd() {
		return this.prefs.getString("quick_pwd","");
	}

	public void setAppId(String appId) {
		
		this.prefs.edit().putString("appId", appId).commit();
		
	}

	public void setLoginType(int type) {
		this.prefs.edit().putInt("login_type", type).commit();
	}

	public void setQuickUname(String uname) {
		this.prefs.edit().putString("quick_uname", uname).commit();
	}

	public void setQuickPwd(String pwd) {
		this.prefs.edit().putString("quick_pwd", pwd).commit();
	}

	/**
	 * Removes every key, so afterwards isShowBind returns true and isExchangeDue returns true as
	 * well.
	 */
	public void clearAll() {
		
		this.prefs.edit().clear().commit();
		
	}

	public boolean isShowBind() {
		return this.prefs.getBoolean("show_bind", true);
	}

	public void setShowBind(boolean show) {
		this.prefs.edit().putBoolean("show_bind", show).commit();
	}

	/**
	 * True once more than 86,400,000 ms (24 hours) have passed since the stored time; with nothing
	 * stored lastTime is 0, so the first check is true.
	 */
	public boolean isExchangeDue() {
		long lastTime = this.prefs.getLong("show_exchange_time", 0);
		return System.currentTimeMillis() - lastTime > 24*3600*1000;
	}

	public void setShowExchangeTime(long timestamp) {
		this.prefs.edit().putLong("show_exchange_time", timestamp).commit();
	}
}
