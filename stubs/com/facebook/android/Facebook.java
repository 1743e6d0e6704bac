package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's old client class; the app only holds a field of this type.
 */
public class Facebook {
}
