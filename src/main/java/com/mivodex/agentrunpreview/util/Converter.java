/*
 * Static helpers that parse text, such as bracketed tuples like (1.5, 2) into vectors and lists,
 * and numbers and booleans after trimming whitespace. The class also has small array min/max and
 * time formatting helpers. Invalid numbers propagate as NumberFormatException from the standard
 * parsers.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class Converter {
	/**
	 * Input without surrounding brackets yields (0,0). Otherwise the first two comma-separated
	 * values are used; e.g. " (3, -1.5) " gives x=3, y=-1.5. Fewer than two values throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Vector2 toVector2(String data) {
		Vector2 retVal = new Vector2();

		String s = data.trim();
		if (s.startsWith("(") && s.endsWith(")")) {
			// remove the outer brackets and split into components
			String[] components = s.substring(1, s.length() - 1).split(",");
			retVal.x = Float.parseFloat(components[0].trim());
			retVal.y = Float.parseFloat(components[1].trim());
		}
		return retVal;
	}

	public static List<String> toStringList(String data) {
		List<String> retVal = new ArrayList<String>();

		String s = data.trim();
		// empty brackets give an empty list
		if (s.startsWith("(") && s.endsWith(")") && !s.substring(1, s.length() - 1).trim().isEmpty()) {
			// remove the outer brackets and split into components
			String[] components = s.substring(1, s.length() - 1).split(",");
			for(int i = 0; i < components.length; i++) {
				String part = components[i];
				part = part.trim();
				// Each trimmed element loses its first and last character; e.g. ('a', 'bc') gives
				// a and bc. An element shorter than two characters throws
				// StringIndexOutOfBoundsException.
				part = part.substring(1, part.length()-1);

				retVal.add(part);
			}
		}
		return retVal;
	}

	/**
	 * Uses the same bracket rules as toStringList but parses each element as an integer; e.g. "(1,
	 * 2,3)" gives [1, 2, 3], and text without brackets gives an empty list.
	 */
	public static List<Integer> toIntegerList(String data) {
		List<Integer> retVal = new ArrayList<Integer>();

		String s = data.trim();
		// empty brackets give an empty list
		if (s.startsWith("(") && s.endsWith(")") && !s.substring(1, s.length() - 1).trim().isEmpty()) {
			// remove the outer brackets and split into components
			String[] components = s.substring(1, s.length() - 1).split(",");
			for(int i = 0; i < components.length; i++) {
				retVal.add(Integer.parseInt(components[i].trim()));
			}
		}
		return retVal;
	}

	public static Integer toInt(String data) {
		return Integer.parseInt(data.trim());
	}

	public static Long toLong(String data) {
		return Long.parseLong(data.trim());
	}

	public static float toFloat(String data) {
		return Float.parseFloat(data.trim());
	}

	public static boolean toBoolean(String data) {
		return Boolean.parseBoolean(data.trim());
	}

	/**
	 * Splits by the regular expression expr and drops parts that are blank after trimming; e.g. "
	 * a,, b " split by "," gives [a, b].
	 */
	public static String[] splitWithoutEmpty(String line, String expr) {
		List<String> found = new ArrayList<String>();

		String[] splits = line.split(expr);
		for(String part : splits) {
			part = part.trim();
			if(part.contentEquals(""))
				continue;

			found.add(part);
		}

		String[] retArr = new String[found.size()];
		found.toArray(retArr);
		return retArr;
	}

	public static float getMaxInArray(float[] arr) {
		// Starts from -Float.MAX_VALUE, so an empty array returns that value.
		float max = -Float.MAX_VALUE;
		for (float value : arr) {
			max = Math.max(max, value);
		}
		return max;
	}

	public static float getMinInArray(float[] arr) {
		// Starts from Float.MAX_VALUE, so an empty array returns that value.
		float min = Float.MAX_VALUE;
		for (float value : arr) {
			min = Math.min(min, value);
		}
		return min;
	}

	/**
	 * time is in milliseconds. Days and hours appear only when non-zero, minutes always appear,
	 * and leftover seconds are dropped; e.g. 90061000 gives "1d 1h 1m".
	 */
	public static String longToNiceTimeString(long time) {
		String retTime = "";

		long days = time / (24 * 3600000);
		long afterDays = time - days*24*3600000;

		long hours = afterDays / 3600000;
		long afterHours = afterDays - (hours*3600000);

		long minutes = afterHours / 60000;

		if(days>0) {
			retTime += Long.toString(days) + "d ";
		}
		if(hours>0) {
			retTime += Long.toString(hours) + "h ";
		}
		retTime += Long.toString(minutes) + "m";

		return retTime;
	}
}
