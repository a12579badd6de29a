/*
 * Single-method abstraction for opening a URL, left to each implementation.
 */
package com.mivodex.agentrunpreview.util;

public interface URLUtils {
    void openURL(final String url);
}
