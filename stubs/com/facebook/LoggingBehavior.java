// Stand-in for com.facebook.LoggingBehavior of the Facebook Android SDK 3.x: only the behaviour the
// code turns on.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
