// Stand-in for com.facebook.Settings of the Facebook Android SDK 3.x: keeps the logging behaviours
// turned on; Request reads INCLUDE_ACCESS_TOKENS when it logs a request.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class Settings {

	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	private Settings() {
	}

	public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}

	static synchronized boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
		return loggingBehaviors.contains(behavior);
	}
}
