/*
 * Static helpers that read device, telephony, network and account data from Android system
 * services. getDeviceId hashes a joined set of identifiers with md5, using getAndroidId for one
 * part, and stores the result in system settings so later calls reuse it. The other methods each
 * wrap one system query, plus an email regex check and a package lookup.
 */
package com.evvodor.inland.gamesdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceUtil {
	// Cached in system settings; built once from hardware identifiers, or a random UUID if none are available.
	public static String getDeviceId(Context context) {
		if (context == null) {
			return "";
		}
		String ret = Settings.System.getString(context.getContentResolver(),
				"SDKdId");
		if ((ret == null) || (ret.length() == 0)) {
			// If any step throws, the trace is printed and ret keeps its earlier value, so the
			// result can be null when nothing was cached; if only putString fails, the computed id
			// is returned but not stored, and a UUID id would differ on the next call.
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				String deviceId = null;
				String simNumber = null;
				String btAddr = "";
				// A read that lacks its permission leaves its part out; the other parts still
				// make the id.
				try {
					// These reads share one try, so if getDeviceId throws, the SIM serial and
					// Bluetooth address are not read either.
					deviceId = tm.getDeviceId();
					simNumber = tm.getSimSerialNumber();
					BluetoothAdapter btAdapter = BluetoothAdapter
							.getDefaultAdapter();
					if (btAdapter != null) {
						btAddr = btAdapter.getAddress();
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				// Outside the inner catch, so a failure here ends the whole computation through
				// the outer catch.
				String wifiMac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getMacAddress();
				if (wifiMac != null) {
					wifiMac = wifiMac.replace(":", "");
				}
				String androidId = getAndroidId(context);
				// Null parts are left out, so a device with none of them gets a random UUID.
				StringBuilder origin = new StringBuilder();
				// Parts are joined in this order with no separator; a MAC aa:bb:cc, for example,
				// is joined as aabbcc.
				for (String part : new String[] { deviceId, simNumber, btAddr, wifiMac, androidId })
					if (part != null)
						origin.append(part);

				// The hash gives 32 upper-case hex characters, while the fallback is a
				// 36-character dashed UUID, so the id format depends on which path ran.
				if (!TextUtils.isEmpty(origin))
					ret = md5(origin.toString());
				else {
					ret = UUID.randomUUID().toString();
				}
				Settings.System.putString(context.getContentResolver(),
						"SDKdId", ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tel.getLine1Number();
	}

	public static String getOperatorName(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getNetworkOperatorName();
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
		if (networkInfo != null)
			return networkInfo.getTypeName();
		return "";
	}

	public static String getOperatorInfo(Context context) {
		// With no active network the type is empty, so the result ends in a bare underscore.
		String operator = getOperatorName(context) + "_" + getNetworkType(context);
		LogUtil.debug("Utils", "operator=" + operator);
		return operator;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static List<Account> getEmailAccounts(Context context) {
		List<Account> accounts = new ArrayList<Account>();
		Set<String> emailSet = new HashSet<String>();
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		// Keeps accounts whose name matches the email pattern, and only the first account for each
		// name, in the order AccountManager returns them.
		for (Account account : AccountManager.get(context).getAccounts())
			if ((emailPattern.matcher(account.name).matches())
					&& (!emailSet.contains(account.name))) {
				accounts.add(account);
				emailSet.add(account.name);
			}
		return accounts;
	}

	public static boolean isEmailValid(String email) {
		String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+"
				+ "(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(email).matches();
	}

	// Upper-case hex MD5 digest.
	public static String md5(String source) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		byte[] temp = source.getBytes();
		md.update(temp, 0, temp.length);
		byte[] data = md.digest();

		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// Masking maps the signed byte to 0..255, and values up to 15 get a leading zero so
			// each byte is two digits; 0x0A becomes 0A after upper-casing.
			int value = data[i] & 0xFF;
			if (value <= 15)
				hexString.append("0");
			hexString.append(Integer.toHexString(value));
		}
		return hexString.toString().toUpperCase();
	}

	public static boolean isWeChatInstalled(Context context) {
		try {
			// True only if the package manager finds the hard-coded package; a missing package
			// ends in the catch and yields false.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"com.tencent.mm", PackageManager.GET_SIGNATURES);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
}
