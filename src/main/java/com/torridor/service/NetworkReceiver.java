/*
 * Records the kind of the active connection in the shared static NetworkType.current each time a
 * broadcast reaches the receiver. It acts only when an active network exists and is connected.
 * Wi-Fi becomes "wifi", and mobile networks are mapped by subtype to "2G", "3G" or "4G". Other
 * connection types, and disconnected states, keep the previous value.
 */
package com.torridor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torridor.common.NetworkType;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		// With no active network, or one not yet connected, the last recorded type stays in place
		// rather than being cleared.
		if (netInfo != null && netInfo.isConnected()) {
			updateNetworkType(netInfo);
		}
	}

	private void updateNetworkType(NetworkInfo networkInfo) {
		// Only TYPE_WIFI and TYPE_MOBILE are handled; any other type leaves NetworkType.current
		// unchanged.
		switch (networkInfo.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			NetworkType.current = "wifi";
			Log.i("NetworkReceiver", "WIFI网络");
			break;
		case ConnectivityManager.TYPE_MOBILE:

			// GPRS, EDGE, CDMA, 1xRTT and IDEN count as 2G, LTE as 4G, and the other listed
			// subtypes as 3G.
			switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				Log.i("NetworkReceiver", "2G网络");
				NetworkType.current = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				Log.i("NetworkReceiver", "2G网络");
				NetworkType.current = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				Log.i("NetworkReceiver", "3G网络");
				NetworkType.current = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				Log.i("NetworkReceiver", "3G网络");
				NetworkType.current = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				Log.i("NetworkReceiver", "3G网络");
				NetworkType.current = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				Log.i("NetworkReceiver", "3G网络");
				NetworkType.current = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				Log.i("NetworkReceiver", "2G网络");
				NetworkType.current = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				Log.i("NetworkReceiver", "3G网络");
				NetworkType.current = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				Log.i("NetworkReceiver", "3G网络");
				NetworkType.current = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				Log.i("NetworkReceiver", "2G网络");
				NetworkType.current = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				Log.i("NetworkReceiver", "3G网络");
				NetworkType.current = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				Log.i("NetworkReceiver", "2G网络");
				NetworkType.current = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				Log.i("NetworkReceiver", "4G网络");
				NetworkType.current = "4G";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				Log.i("NetworkReceiver", "3G网络");
				NetworkType.current = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				Log.i("NetworkReceiver", "3G网络");
				NetworkType.current = "3G";
				break;
			// Unknown subtypes are logged but keep the previous value, unlike the default branch
			// below.
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				Log.i("NetworkReceiver", "未知网络");
				break;
			// Any unlisted subtype is reported as "3G" without a log line; for example,
			// NETWORK_TYPE_NR is not listed, so it lands here.
			default:
				NetworkType.current = "3G";
				break;
			}

			break;
		}
	}
}
