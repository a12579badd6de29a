package com.mivodex.agentrunpreview;

/**
 * simple class to have a build time debug flag that we can toggle
 */
public final class BuildConfig {
	public final static boolean DEBUG = false;
}
