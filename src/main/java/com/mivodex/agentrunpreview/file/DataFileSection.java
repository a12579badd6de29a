/*
 * Holds one parsed block of the data format: its type, an optional name, typed DataItem entries
 * and nested sections, with lookups by name or type. LoadFromFile reads from the reader it is
 * given until a line that is exactly a closing brace. For each nested Section header it recurses,
 * so a child consumes its own lines through its own brace before the parent continues. The opening
 * brace line and blank lines are skipped, and every other line is handed to
 * DataItem.LoadFromString.
 */
package com.mivodex.agentrunpreview.file;

import com.mivodex.agentrunpreview.util.Converter;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/**
 * This represents one data section in a data file.
 * A section contains one global scope. A section can only contain DataItems and sections.
 *
 */
public class DataFileSection {

    List<DataItem> mDataItems = new ArrayList<DataItem>();
    List<DataFileSection> mSections = new ArrayList<DataFileSection>();
    /**
     * Both default to empty, so a header without a name leaves mName as an empty string rather
     * than null.
     */
    String mName ="";
    String mType ="";

    public DataFileSection() {

    }

    public DataFileSection(BufferedReader data) {
        LoadFromFile(data);

    }

    /**
     * Expects the reader to sit just after the Section header line, and leaves it just after the
     * matching closing brace.
     */
    public void LoadFromFile(BufferedReader data) {
        try {
            String line = data.readLine().trim();
            while (!line.contentEquals("}")) {
                if (line.startsWith("Section")) {
                    String splitchars = " ";
                    String[] lineparts = Converter.splitWithoutEmpty(line, splitchars);
                    // The child is built before its type and name are set, because its constructor
                    // reads its whole block straight away.
                    DataFileSection section = new DataFileSection(data);

                    // split for section name
                    section.setType(lineparts[1].trim());
                    if(lineparts.length > 2) {
                        section.setName(lineparts[2].trim());
                    }
                    mSections.add(section);
                } else if((line.startsWith("{")) || (line.contentEquals(""))) {
                    // skip
                }else {
                    // only data items remain...
                    try {
                        DataItem item = DataItem.LoadFromString(line);
                        mDataItems.add(item);
                    } catch (Exception e) {
                        // a line that is no item is skipped, the rest of the section is still read
                    }
                }
                // At end of input readLine returns null and trim throws. The outer catch ends
                // loading silently with whatever was read so far.
                line = data.readLine().trim();
            }
        }catch(Exception e) {

        }
    }

    public DataFileSection GetSectionByName(String sectionName) {
        for (DataFileSection section : mSections) {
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

    /**
     * Returns the first item with that name, or null when none matches.
     */
    public DataItem GetDataItemByName(String dataItem) {
        for (DataItem di : mDataItems) {
            if(di.getName().contentEquals(dataItem)) {
                return di;
            }
        }
        return null;
    }

    public boolean hasDataItem(String dataItem) {
        for (DataItem di : mDataItems) {
            if(di.getName().contentEquals(dataItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so changes made by callers alter this section.
     */
    public List<DataItem> getDataItems() {
        return mDataItems;
    }

    public List<DataFileSection> getSections() {
        return mSections;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
