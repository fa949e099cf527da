package com.google.android.gms.tagmanager;

/**
 * Holds only a native static method; no instances are needed.
 */
public class PreviewActivityb {

	// Implemented in native code; linked by name.
	public static native int a(int value);
}
