/*
 * Holds one named, typed value read from a single line of the data format, such as Vector2
 * playerstartposition = 3,7. LoadFromString splits the line on the equals sign and takes the type
 * keyword and the name from the left side. It converts the right side with Converter and records
 * the matching Java class, so callers can check getType before casting getData.
 */
package com.mivodex.agentrunpreview.file;

import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.util.Converter;

import java.util.List;

/**
 * A dataitem represents one object. for example the playerstartposition = 3,7
 */
public class DataItem {
    private String mName;
    private Object mData;
    private Class<?> mType;


    public DataItem() {

    }

    public DataItem(String name, Object dataObject, Class<?> type) {
        this.mName = name;
        this.mData = dataObject;
        this.mType = type;
    }

    public static DataItem LoadFromString(String objectData) {
        DataItem item = new DataItem();
        String splitchars = "=";

        String[] dataParts = Converter.splitWithoutEmpty(objectData, splitchars);
        // A line that does not split into exactly two parts, for example a value that itself
        // contains an equals sign, returns an item whose name, data and type are all null.
        if(dataParts.length == 2) {
            splitchars = " ";
            String[] dataInfo = Converter.splitWithoutEmpty(dataParts[0], splitchars);
            // first part is type: second is name
            item.setName(dataInfo[1]);
            if(dataInfo[0].contentEquals("Vector2")) {
                 item.setData(Converter.toVector2(dataParts[1]));
                 item.setType(Vector2.class);

            }else if(dataInfo[0].contentEquals("Int")) {
                item.setData(Converter.toInt(dataParts[1]));
                // Primitive class objects are recorded as the type, while mData, being an Object,
                // holds the boxed value.
                item.setType(int.class);

            } else if(dataInfo[0].contentEquals("Long")) {
                item.setData(Converter.toLong(dataParts[1]));
                item.setType(long.class);

            }else if(dataInfo[0].contentEquals("Float")) {
                item.setData(Converter.toFloat(dataParts[1]));
                item.setType(float.class);

            }else if(dataInfo[0].contentEquals("Boolean")) {
                item.setData(Converter.toBoolean(dataParts[1]));
                item.setType(boolean.class);
            }else if(dataInfo[0].contentEquals("String")) {
                dataParts[1] =dataParts[1].trim();
                // remove ""
                item.setData(dataParts[1].substring(1, dataParts[1].length()-1));
                item.setType(String.class);
            }else if (dataInfo[0].contentEquals("StringList")) {
                item.setData(Converter.toStringList(dataParts[1]));
                // Both list kinds record List.class, so the type alone does not tell a string list
                // from an integer list.
                item.setType(List.class);
            }else if (dataInfo[0].contentEquals("IntList")) {
                item.setData(Converter.toIntegerList(dataParts[1]));
                item.setType(List.class);
            }
        }
        return item;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public Object getData() {
        return mData;
    }

    public void setType(Class<?> type) {
        this.mType = type;
    }
    public Class<?> getType() {
        return mType;
    }

}
