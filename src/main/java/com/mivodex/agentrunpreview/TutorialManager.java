/*
 * Tracks which game object descriptor classes the player has already interacted with, so
 * showTutorial is true only for classes not yet recorded. The set is stored as class names under
 * "interactedObjects" in the "game-state" preferences: load adds every name that resolves to a
 * class, setInteractedObject changes memory only, and save writes the whole set back and flushes.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TutorialManager {
    public static final int TUTORIAL_GESTURE_TOUCH = 0;
    public static final int TUTORIAL_GESTURE_LEFT = 1;
    public static final int TUTORIAL_GESTURE_RIGHT = 3;
    public static final int TUTORIAL_GESTURE_UP = 2;
    public static final int TUTORIAL_GESTURE_DOWN = 4;

    public static final String TAG = TutorialManager.class.getName();
    public static int TUTORIAL_FINGER_RENDER_LEVEL = 1000;
    public static int TUTORIAL_STROKE_RENDER_LEVEL = 5;

    /**
     * A set, so recording the same class twice has no effect.
     */
    private HashSet<Class<? extends GameObjectDescriptor>> interactedObjects = new HashSet<Class<? extends GameObjectDescriptor>>();

    public void load() {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        List<String> interactedObjectsStringList = PreferencesUtil.getStringList(prefs,
                "interactedObjects");

        // Names that no longer resolve to a class are skipped, leaving only a stack trace.
        for (int i = 0; i < interactedObjectsStringList.size(); i++) {
            try {
                Class<? extends GameObjectDescriptor> descriptorClass = (Class<? extends GameObjectDescriptor>) Class
                        .forName(interactedObjectsStringList.get(i));
                interactedObjects.add(descriptorClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the stored list with the current set, in HashSet iteration order.
     */
    public void save() {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        ArrayList<String> interactedObjectsStringList = new ArrayList<String>();
        Iterator<Class<? extends GameObjectDescriptor>> iter = this.interactedObjects.iterator();
        while (iter.hasNext()) {
            interactedObjectsStringList.add(iter.next().getName());
        }
        PreferencesUtil.putStringList(prefs, "interactedObjects", interactedObjectsStringList);
        prefs.flush();
    }

    public void setInteractedObject(Class<? extends GameObjectDescriptor> descriptorClass) {
        this.interactedObjects.add(descriptorClass);
    }

    public boolean showTutorial(Class<? extends GameObjectDescriptor> descriptorClass) {
        return !this.interactedObjects.contains(descriptorClass);
    }
}
