package com.eldavan.avolume;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
