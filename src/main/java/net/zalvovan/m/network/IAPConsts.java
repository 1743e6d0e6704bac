package net.zalvovan.m.network;

/**
 * Values the billing servers take.
 */
public class IAPConsts {
	/**
	 * The StoreType value of each market: 0 Google Play, 1 Cayenne, 2 FET.
	 */
	public static final String[] NETMARBLES_HTTPSEND_VALUE_STORETYPE = { "GP", "CY", "FET" };
}
