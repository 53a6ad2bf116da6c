package com.lanronor.dinofight;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
