/*
 * Parses a text stream of nested sections into a list of top-level DataFileSection objects and
 * offers lookups over them by name or type. Loading reads line by line. Each line starting with
 * Section hands the shared reader to a new DataFileSection, which consumes lines through its own
 * closing brace, so the loop here resumes after that section. Any other top-level line is ignored.
 */
package com.mivodex.agentrunpreview.file;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.mivodex.agentrunpreview.util.Converter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One data file containing DataSections and DataItems
 *
 */
public class DataFile {

    /**
     * Top-level sections in file order. Lookups return the first match, so a duplicate name
     * resolves to the earlier section.
     */
    List<DataFileSection> mSections = new ArrayList<DataFileSection>();

    public DataFile(InputStream fileStream) {
        load(fileStream);
    }

    public DataFile(String path) {
        FileHandle file = Gdx.files.internal(path);
        InputStream is = new ByteArrayInputStream(file.readBytes());
        load(is);
    }

    private void load(InputStream fileStream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileStream));

            // An empty stream gives null here, the trim below throws, and the catch logs it,
            // leaving mSections empty.
            String line = reader.readLine();
            do {
                line = line.trim();
                if (line.startsWith("Section")) {
                    DataFileSection section = new DataFileSection(reader);

                    // split for section name
                    String[] lineparts = Converter.splitWithoutEmpty(line, " ");
                    // A header such as Section level intro gives type level and name intro. With
                    // only two words the name stays empty.
                    section.setType(lineparts[1].trim());
                    if(lineparts.length > 2) {
                        section.setName(lineparts[2].trim());
                    }
                    mSections.add(section);
                }
                line = reader.readLine();
            }while(line != null);

        }catch(Exception e) {
            // Any read or parse failure ends loading; sections added before it are kept.
            Gdx.app.log(DataFile.class.getName(), e.getMessage());
        }
    }
    /**
     * Remember root sections can only be of type section.
     */
    public DataFileSection GetSectionByName(String sectionName) {
        for (DataFileSection section : mSections) {
            // Unnamed sections carry an empty name, so passing an empty string finds the first of
            // them.
            if(section.getName().contentEquals(sectionName)) {
                return section;
            }
        }
        return null;
    }

    public List<DataFileSection> GetSectionsByType(String sectionType) {
        List<DataFileSection> retlist = new ArrayList<DataFileSection>();
        for (DataFileSection section : mSections) {
            if(section.getType().contentEquals(sectionType)) {
                retlist.add(section);
            }
        }
        return retlist;
    }

}
