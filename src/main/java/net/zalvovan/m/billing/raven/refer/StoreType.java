/*
 * Names the stores that createIAP can choose from. GooglePlay gets its own implementation, and the
 * rest share StoreIAP.
 */
package net.zalvovan.m.billing.raven.refer;

public enum StoreType {
	GooglePlay, Cayenne, FET
}
