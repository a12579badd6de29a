/*
 * Reads a level file from internal storage fully into memory and parses it as a DataFile. It keeps
 * the name and id from the first "Level" section. This avoids loading the level's assets.
 */
package com.mivodex.agentrunpreview.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.mivodex.agentrunpreview.file.DataFile;
import com.mivodex.agentrunpreview.file.DataFileSection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Contains a short description of a level:
 * - Name / Title
 * - Id
 * - Level file
 */
public class LevelDescriptor {
    private String levelFile;
    private String name;
    private int id;

    public LevelDescriptor(String levelFile) {
        this.levelFile = levelFile;

        // read data
        FileHandle file = Gdx.files.internal(levelFile);
        // The whole file is read into a byte array and wrapped in a stream for the DataFile
        // parser.
        byte[] bytes = file.readBytes();
        InputStream levelFileInputStream = new ByteArrayInputStream(bytes);

        // parse data
        DataFile dataFile = new DataFile(levelFileInputStream);
        List<DataFileSection> configs = dataFile.GetSectionsByType("Level");
        // Only the first "Level" section is used; if the list is empty, get(0) throws
        // IndexOutOfBoundsException.
        DataFileSection config = configs.get(0);

        name = (String)config.GetDataItemByName("name").getData();
        // The casts require "name" to hold a String and "id" an Integer; otherwise a
        // ClassCastException is thrown.
        id = (Integer)config.GetDataItemByName("id").getData();
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getLevelFile() {
        return levelFile;
    }
}
