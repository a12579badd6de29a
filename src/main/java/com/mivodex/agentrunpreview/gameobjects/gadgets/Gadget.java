/*
 * Holds a gadget's static data and its collected-parts count. The data-file constructor fills
 * every field except collectedParts. fromJSON and toJSON carry only id and name, and toJSON also
 * adds a "type" entry of "gadget". collectedParts changes only through its setter.
 */
package com.mivodex.agentrunpreview.gameobjects.gadgets;

import com.mivodex.agentrunpreview.file.DataFileSection;

import org.json.JSONException;
import org.json.JSONObject;

public class Gadget {

    public static final String TAG = Gadget.class.getName();
    protected int id;
    protected String name;
    protected String description;
    protected String assetsFolder;
    protected int requiredNumberOfParts;
    /**
     * Read from neither the data file nor JSON, so it starts at 0 until setCollectedParts is
     * called.
     */
    protected int collectedParts;
    protected int levelId;
    protected int levelPosition;

    public Gadget() {
    }

    /**
     * Each named item's data is cast directly. An id or count stored as anything other than
     * Integer, or a text item that is not a String, throws ClassCastException.
     */
    public Gadget(DataFileSection data) {
        id = (Integer) data.GetDataItemByName("id").getData();
        name = (String) data.GetDataItemByName("name").getData();
        description = (String) data.GetDataItemByName("description").getData();
        assetsFolder = (String) data.GetDataItemByName("assetsFolder").getData();
        requiredNumberOfParts = (Integer) data.GetDataItemByName("requiredNumberOfParts").getData();
        levelId = (Integer) data.GetDataItemByName("levelId").getData();
        levelPosition = (Integer) data.GetDataItemByName("levelPosition").getData();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAssetsFolder() {
        return assetsFolder;
    }

    public int getRequiredNumberOfParts() {
        return requiredNumberOfParts;
    }

    public int getCollectedParts() {
        return collectedParts;
    }

    public void setCollectedParts(int collectedParts) {
        this.collectedParts = collectedParts;
    }

    public int getLevelPosition() {
        return levelPosition;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevelId() {
        return levelId;
    }

    /**
     * org.json's getString and getInt throw JSONException when a key is missing. All fields other
     * than name and id keep their defaults of null or 0.
     */
    public static Gadget fromJSON(String json) throws JSONException {
        JSONObject jsonGadget = new JSONObject(json);
        Gadget gadget = new Gadget();
        gadget.setName(jsonGadget.getString("name"));
        gadget.setId(jsonGadget.getInt("id"));
        return gadget;
    }

    /**
     * A JSONException is only printed, so the object is returned with whatever keys were added
     * before the failure.
     */
    public JSONObject toJSON() {
        JSONObject gadget = new JSONObject();
        try {
            gadget.put("id", id);
            gadget.put("name", name);
            // fromJSON does not read this key. It only marks what kind of object the JSON
            // describes.
            gadget.put("type", "gadget");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gadget;
    }
}
