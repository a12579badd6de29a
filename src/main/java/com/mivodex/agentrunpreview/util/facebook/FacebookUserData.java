/*
 * Record for one social user, whose picture URL keys image downloads and whose score of -1 means
 * not yet known.
 */
package com.mivodex.agentrunpreview.util.facebook;

import com.badlogic.gdx.graphics.Texture;

import java.net.URL;
import java.util.ArrayList;

public class FacebookUserData {
    public String name;
    public String id;
    public URL url;
    public Texture image;
    public ArrayList<String> achievements = new ArrayList<String>();
    public int score = -1;
}
