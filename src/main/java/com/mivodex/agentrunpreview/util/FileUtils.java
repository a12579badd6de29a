/*
 * Declares two file operations, a path to external storage and a conversion of byte data to PNG,
 * for implementing classes to supply.
 */
package com.mivodex.agentrunpreview.util;

public interface FileUtils {
	String getExternalStoragePath();
	byte[] toPNG(byte[] data);
}
