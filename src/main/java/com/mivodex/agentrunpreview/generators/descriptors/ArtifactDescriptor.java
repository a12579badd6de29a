/*
 * Describes a collectible artifact whose whole setup comes from one data file section instead of
 * constructor arguments. The constructor resolves the game object class by name and copies the
 * text and number items into fields. The getters then expose those fields unchanged. load and
 * update do nothing, so the descriptor queues no assets and does no per-frame work; its only
 * changing state is the found flag, flipped through setFound.
 */
package com.mivodex.agentrunpreview.generators.descriptors;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.SpriteObject;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.LevelLoader;

public class ArtifactDescriptor extends GameObjectDescriptor {

    /**
     * Starts false for every artifact and changes only through setFound.
     */
    protected boolean isFound = false;

    protected Class<? extends GameObject> objectClass;
    protected int id;
    protected String name;
    protected String description;
    protected int levelId;
    protected int sectorId;

    protected float minDistance;
    protected float maxDistance;
    /**
     * Shadows the base class's assetsFolder: the constructor passes null to super and fills this
     * field from the data, and getAssetsFolder returns this one.
     */
    protected String assetsFolder;
    protected int value;

    public ArtifactDescriptor(StuntRun game, Layer layer, DataFileSection objectDataFileSection){
        super(game, layer, null);

        // Reads the class, id, name, description, assetsFolder and placement items from the data section; a
        // missing item fails here rather than later.
        String className = (String) objectDataFileSection.GetDataItemByName("class").getData();
        try {
            // The name is prefixed with the artifacts package, so a class item of "Compass"
            // resolves to com.mivodex.agentrunpreview.artifacts.Compass.
            objectClass = (Class<? extends GameObject>) Class.forName("com.mivodex.agentrunpreview.artifacts."+className);
        } catch (ClassNotFoundException e) {
            // An unknown name does not stop loading; the artifact falls back to a plain
            // SpriteObject.
            objectClass = SpriteObject.class;
        }

        id = (Integer) objectDataFileSection.GetDataItemByName("id").getData();
        name = (String) objectDataFileSection.GetDataItemByName("name").getData();
        description = (String) objectDataFileSection.GetDataItemByName("description").getData();
        assetsFolder = (String) objectDataFileSection.GetDataItemByName("assetsFolder").getData();
        levelId = (Integer) objectDataFileSection.GetDataItemByName("levelId").getData();
        sectorId = (Integer) objectDataFileSection.GetDataItemByName("sectorId").getData();
        // The data holds whole numbers that are unboxed and widened to float, so an item of 12
        // becomes 12.0f; an item that is not an Integer throws ClassCastException here.
        minDistance = (Integer) objectDataFileSection.GetDataItemByName("minDistance").getData();
        maxDistance = (Integer) objectDataFileSection.GetDataItemByName("maxDistance").getData();
        value = (Integer) objectDataFileSection.GetDataItemByName("value").getData();
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {

    }


    @Override
    public Class<? extends GameObject> getObjectClass() {
        return objectClass;
    }

    public boolean isFound() {
        return isFound;
    }

    public void setFound(boolean found) {
        isFound = found;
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

    public int getLevelId() {
        return levelId;
    }

    public int getSectorId() {
        return sectorId;
    }

    @Override
    public float getMinDistance() {
        return minDistance;
    }

    @Override
    public float getMaxDistance() {
        return maxDistance;
    }

    @Override
    public String getAssetsFolder() {
        return assetsFolder;
    }

    public int getValue() {
        return value;
    }
}
