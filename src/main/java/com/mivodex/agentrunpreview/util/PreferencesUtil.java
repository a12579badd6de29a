/*
 * Stores lists in libGDX Preferences as flat keys, writing the size under key plus "_COUNT" and
 * each element under key, an underscore and its index. A list ["a","b"] under "names" becomes
 * names_COUNT=2, names_0="a" and names_1="b". The put methods flush at once. The get methods read
 * the count back and then that many entries.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

public class PreferencesUtil {
    private static final String COUNT = "_COUNT";

    public static void putStringList(Preferences pref, String key, ArrayList<String> list) {
        // When a shorter list is saved over a longer one, entries past the new count stay in
        // storage, but readers ignore them because they stop at the count.
        pref.putInteger(key+COUNT, list.size());
        for(int i=0; i<list.size(); i++) {
            pref.putString(key+"_"+i, list.get(i));
        }
        pref.flush();
    }

    public static ArrayList<String> getStringList(Preferences pref, String key) {
        // A key that was never written reads as count 0, so the result is an empty list.
        int count = pref.getInteger(key+COUNT);
        ArrayList<String> list = new ArrayList<String>(count);
        for(int i=0; i<count; i++) {
            list.add(pref.getString(key+"_"+i));
        }
        return list;
    }

    public static void putIntegerList(Preferences pref, String key, ArrayList<Integer> list) {
        pref.putInteger(key + COUNT, list.size());
        for (int i = 0; i < list.size(); i++) {
            pref.putInteger(key + "_" + i, list.get(i));
        }
        pref.flush();
    }

    public static ArrayList<Integer> getIntegerList(Preferences pref, String key) {
        int count = pref.getInteger(key+COUNT);
        ArrayList<Integer> list = new ArrayList<Integer>(count);
        for(int i=0; i<count; i++) {
            list.add(pref.getInteger(key+"_"+i));
        }
        return list;
    }
}
