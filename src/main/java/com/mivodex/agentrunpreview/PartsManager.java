/*
 * Tracks how many parts have been collected for each gadget. load reads gadget definitions from
 * "gadgets.conf" only once, then on every call overlays the counts saved in the "game-state"
 * preferences under COLLECTED_PARTS. Counts travel as an Integer-to-Integer map serialized by
 * ObjectSerializer, as a string for preferences or as bytes for cloud data. collectedParts,
 * cloudLoad and solveConflict each persist through save, and both cloud merges keep the larger
 * count for each gadget.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.mivodex.agentrunpreview.file.DataFile;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;
import com.mivodex.agentrunpreview.util.ObjectSerializer;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PartsManager {
    private StuntRun game;
    public final static String TAG = PartsManager.class.getName();
    /**
     * getGadgets and getGadgetIds return this map and its key set directly, so callers see later
     * changes.
     */
    HashMap<Integer, Gadget> gadgets = new HashMap<Integer, Gadget>();
    
    /**
     * Guards only the definitions; saved counts are reapplied on every load.
     */
    private boolean isLoaded = false;
    
    public PartsManager(StuntRun game){
        this.game = game;
    }

    public void load(){
    	if(!isLoaded){
		    DataFile gadgetsFile = new DataFile("gadgets.conf");
		    // Uses the first "Gadgets" section, and get(0) throws if there is none.
		    DataFileSection gadgetsSection = gadgetsFile.GetSectionsByType("Gadgets").get(0);
		    
		    List<DataFileSection> gadgetDesc = gadgetsSection.GetSectionsByType("Gadget");
		    for(int i = 0; i < gadgetDesc.size(); i++){
		    	Gadget gadget = new Gadget(gadgetDesc.get(i));
		    	gadgets.put(gadget.getId(), gadget);
		    }
		    isLoaded = true;
    	}

    	Preferences prefs = Gdx.app.getPreferences("game-state");
    	
    	// The default is a serialized empty map, so on first run no counts change.
    	String serializedParts = prefs.getString(COLLECTED_PARTS, toString(new HashMap<Integer, Integer>()));
    	HashMap<Integer, Integer> foundParts = fromString(serializedParts);
    	
    	for(Integer i : foundParts.keySet()){
    		// Saved ids that have no loaded definition are ignored.
    		if(gadgets.containsKey(i)){
    			gadgets.get(i).setCollectedParts(foundParts.get(i));
    		}
    	}
    }

    private void save(){
    	Preferences prefs = Gdx.app.getPreferences("game-state");
    	prefs.putString(COLLECTED_PARTS, toString(toHashMap()));
    	prefs.flush();
    }
    
    
    /**
     * A snapshot of every gadget's count, including gadgets with zero parts.
     */
    private HashMap<Integer, Integer> toHashMap(){
    	HashMap<Integer, Integer> collectedParts = new HashMap<Integer, Integer>();
    	for(Integer i : gadgets.keySet()){
    		collectedParts.put(i, gadgets.get(i).getCollectedParts());
    	}
    	return collectedParts;
    }
    
    /**
     * Adds to the current count, so a count of 3 plus 2 stores 5 and is saved at once. An unknown
     * id only logs an error.
     */
    public void collectedParts(int gadgetId, int parts){
    	if(!gadgets.containsKey(gadgetId)){
    		Gdx.app.error(TAG, "This gadget does not exist " + gadgetId);
    	}else{
    		gadgets.get(gadgetId).setCollectedParts(gadgets.get(gadgetId).getCollectedParts() + parts);
    		save();
    	}
    }
	    
	    public static final String COLLECTED_PARTS = "collected_parts";
	    public static byte[] toBytes(HashMap<Integer, Integer> foundGadgets){
	    	// getBytes and new String both use the platform default charset, so a round trip
	    	// depends on both sides sharing it.
	    	return toString(foundGadgets).getBytes();
	    }
	    
	    public static HashMap<Integer, Integer> fromBytes(byte[] gadgetsData){
	    	return fromString(new String(gadgetsData));
	    }
	    
	    /**
	     * Returns an empty string when serialization throws.
	     */
	    public static String toString(HashMap<Integer, Integer> foundGadgets){
	    	String retData = "";
	    	try {
	    		retData = ObjectSerializer.serialize(foundGadgets);
	    	} catch(Exception e){
	    		Gdx.app.log(TAG, "Could not save Cloud coins save! " + e.getMessage() + ", " + e.getCause());
	    	}
	    	
	    	return retData;
	    }
	    
	    /**
	     * If deserialization or the cast throws, the empty map is returned, so callers see no
	     * counts instead of an exception.
	     */
	    @SuppressWarnings("unchecked")
		public static HashMap<Integer, Integer> fromString(String gadgetsData){
	    	HashMap<Integer, Integer> retData = new HashMap<Integer, Integer>();
	    	try {
	    		retData = (HashMap<Integer, Integer>) ObjectSerializer.deserialize(gadgetsData);
	    	} catch(Exception e){
	    		Gdx.app.log(TAG, "Could not save Cloud parts save! " + e.getMessage() + ", " + e.getCause());
	    	}
	    	
	    	return retData;
	    }

		/**
		 * load runs first so that definitions and local counts are in place. Each gadget then
		 * keeps the larger count: local 4 with cloud 7 becomes 7, and local 5 with cloud 2 stays
		 * 5.
		 */
		public void cloudLoad(byte[] data) {
			Gdx.app.log(TAG, "Loading Gadget Parts from cloud ");
			load();
	    	HashMap<Integer, Integer> collectedParts = fromBytes(data);
	    	for(Integer i : collectedParts.keySet()){
	    		if(gadgets.containsKey(i)){
	    			gadgets.get(i).setCollectedParts(Math.max(gadgets.get(i).getCollectedParts(), collectedParts.get(i)));
	    		}
	    	}
		   save();
		}

		/**
		 * Encodes the current in-memory counts without writing to preferences.
		 */
		public byte[] cloudSave() {
			byte[] retData = toBytes(toHashMap());
			Gdx.app.log(TAG, "saved parts in cloud! ");
			return retData;
		}

		/**
		 * Merges the server counts into the state just reloaded from preferences, saves it, and
		 * returns the merged map in the same encoding as cloudSave.
		 */
		public byte[] solveConflict(String ver, byte[] localData, byte[] serverData) {
			// Keeps the higher part count of local and server data
			load();
			HashMap<Integer, Integer> serverParts = fromBytes(serverData);
	    	for(Integer i : serverParts.keySet()){
	    		if(gadgets.containsKey(i)){
	    			gadgets.get(i).setCollectedParts(Math.max(gadgets.get(i).getCollectedParts(), serverParts.get(i)));
	    		}
	    	}
       
	    	save();
			return toBytes(toHashMap());
		}

		public Set<Integer> getGadgetIds() {
			return gadgets.keySet();
		}

		public HashMap<Integer, Gadget> getGadgets() {
			return gadgets;
		}

		public boolean isFinished(int id) {
			// Always reports finished
			return true;
		}
}
