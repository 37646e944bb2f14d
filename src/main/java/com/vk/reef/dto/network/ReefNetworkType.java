/*
 * Network technology types, plus UNKNOWN and OTHER catch-all values.
 */
package com.vk.reef.dto.network;

public enum ReefNetworkType {
	UNKNOWN,
	OTHER,
	WIFI,
	EDGE,
	GPRS,
	LTE,
	EHRPD,
	HSDPA,
	HSUPA,
	CDMA,
	CDMAEVDOREV0,
	CDMAEVDOREVA,
	CDMAEVDOREVB,
	WCDMA_UMTS,
}
