/*
 * Loads the artifact list once from the internal "artifacts.conf" data file and keeps each
 * artifact's found flag in step with a list of found artifact ids kept in the shared game
 * preferences. Every path that changes that list (foundArtifact, cloudLoad through foundArtifact,
 * solveConflict) writes the list back, flushes it and then marks every descriptor whose id is in
 * it. cloudSave and solveConflict turn the same id list into bytes through ObjectSerializer. Found
 * flags are only ever set to true here, never cleared.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.mivodex.agentrunpreview.file.DataFile;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.generators.descriptors.ArtifactDescriptor;
import com.mivodex.agentrunpreview.util.ObjectSerializer;
import com.mivodex.agentrunpreview.util.PreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ArtifactManager {

    public static final String TAG = ArtifactManager.class.getName();

    /**
     * Guards the parsing step so repeated load() calls do not append the descriptors again; the
     * found flags are still re-applied on every call.
     */
    private boolean isLoaded = false;

    public static final int ROPE = 0;
    public static final int JETPACK = 1;
    public static final int FREEZERAY  = 2;
    public static final int MIRROR = 3;

    /**
     * Filled once in file order; getArtifacts() hands out this same list, so callers see later
     * found-flag changes.
     */
    private ArrayList<ArtifactDescriptor> artifacts = new ArrayList<ArtifactDescriptor>();
    private StuntRun game;

    /**
     * Loads straight away, so the list is ready before any getter or cloud callback uses it.
     */
    public ArtifactManager(StuntRun game){
        this.game = game;
        load();
    }

    public void load(){
        if(!isLoaded) {
            FileHandle file = Gdx.files.internal("artifacts.conf");
            InputStream is = new ByteArrayInputStream(file.readBytes());
            DataFile dataFile = new DataFile(is);
            // Takes the first "Artifacts" section and its "Artifact" children; the file must
            // contain at least one "Artifacts" section.
            List<DataFileSection> artifactsDesc = dataFile.GetSectionsByType("Artifacts").get(0).GetSectionsByType("Artifact");

            for (int i = 0; i < artifactsDesc.size(); i++) {
                artifacts.add(new ArtifactDescriptor(game, null, artifactsDesc.get(i)));
            }

            isLoaded = true;
        }

        // Re-read on every call so ids saved since the last call also show up as found.
        ArrayList<Integer> unlockedArtifacts = PreferencesUtil.getIntegerList(Gdx.app.getPreferences(GameState.PREFERENCES_NAME), GameState.FOUND_ARTIFACTS);

        for (int i=0; i<artifacts.size(); i++){
            if(unlockedArtifacts.contains(artifacts.get(i).getId())){
                artifacts.get(i).setFound(true);
            }

        }
    }

    /**
     * Adding an id that is already stored leaves the list unchanged, and an id with no matching
     * descriptor is still stored. The whole list is written and flushed before the descriptors are
     * marked.
     */
    public void foundArtifact(int id){
        Preferences prefs = Gdx.app.getPreferences(GameState.PREFERENCES_NAME);
        ArrayList<Integer> unlockedArtifacts = PreferencesUtil.getIntegerList(prefs, GameState.FOUND_ARTIFACTS);

        if(!unlockedArtifacts.contains(id)){
            unlockedArtifacts.add(id);
        }


        PreferencesUtil.putIntegerList(prefs, GameState.FOUND_ARTIFACTS, unlockedArtifacts);
        prefs.flush();

        for (int i=0; i<artifacts.size(); i++){
            if(unlockedArtifacts.contains(artifacts.get(i).getId())){
                artifacts.get(i).setFound(true);
            }

        }
    }

    public ArrayList<ArtifactDescriptor> getArtifacts(){
        load();
        return artifacts;
    }

    /**
     * Each cloud id that matches a not-yet-found descriptor goes through foundArtifact, which
     * re-reads, writes and flushes preferences per id. Cloud ids with no descriptor are not
     * copied. On any exception the failure is logged, and artifacts marked before it stay marked.
     */
    public void cloudLoad(byte[] data) {
        Gdx.app.log(TAG, "Loading Artifacts from cloud ");
        load();
        try {
            ArrayList<Integer> unlockedArtifacts = (ArrayList<Integer>)ObjectSerializer.deserialize(new String(data));
            Gdx.app.log(TAG, "Number of cloud artifacts: " + unlockedArtifacts.size());
            for (int i=0; i<artifacts.size(); i++){
                if(unlockedArtifacts.contains(artifacts.get(i).getId()) && !artifacts.get(i).isFound()){
                    foundArtifact(artifacts.get(i).getId());
                }
            }
        } catch (Exception e) {
            Gdx.app.log(TAG, "Could not load Cloud artifacts save! " + e.getMessage() + ", " + e.getCause());
        }
    }

    /**
     * Returns null when serialization fails, and GameState skips the upload in that case.
     */
    public byte[] cloudSave() {
        // saves the list of found artifact IDs
        byte[] ret = null;
        Preferences prefs = Gdx.app.getPreferences(GameState.PREFERENCES_NAME);
        ArrayList<Integer> unlockedArtifacts = PreferencesUtil.getIntegerList(prefs, GameState.FOUND_ARTIFACTS);

        try {
            ret = ObjectSerializer.serialize(unlockedArtifacts).getBytes();
            Gdx.app.log(TAG, "saving artifacts: " + unlockedArtifacts.size());
        } catch (Exception e) {
            Gdx.app.log(TAG, "Could not save Cloud artifacts! " + e.getMessage() + ", " + e.getCause());
        }
        return ret;
    }

    /**
     * Returns a new list holding the same descriptor objects whose level and sector both match;
     * with no match it is empty.
     */
    public ArrayList<ArtifactDescriptor> getArtifacts(int levelId, int sectorId){
        load();
        ArrayList<ArtifactDescriptor> descriptors = new ArrayList<ArtifactDescriptor>();
        for (int i = 0; i < artifacts.size(); i++) {

            if(artifacts.get(i).getLevelId() == levelId && artifacts.get(i).getSectorId() == sectorId){
                descriptors.add(artifacts.get(i));
            }
        }
        return descriptors;
    }

    /**
     * Merges the stored list with the server list as a union: local ids keep their order and new
     * server ids are appended. For example, local [1, 3] and server [3, 4] give [1, 3, 4], which
     * is stored, applied and returned serialized. If anything fails, localData is returned as
     * passed in.
     */
    public byte[] solveConflict(String ver, byte[] localData, byte[] serverData) {
        Preferences prefs = Gdx.app.getPreferences(GameState.PREFERENCES_NAME);
        ArrayList<Integer> unlockedArtifacts = PreferencesUtil.getIntegerList(prefs, GameState.FOUND_ARTIFACTS);
        ArrayList<Integer> cloudArtifacts;
        try {
            cloudArtifacts = (ArrayList<Integer>) ObjectSerializer.deserialize(new String(serverData));
            for (int artifact : cloudArtifacts) {
                if (!unlockedArtifacts.contains(artifact)) {
                    unlockedArtifacts.add(artifact);
                }
            }

            PreferencesUtil.putIntegerList(prefs, GameState.FOUND_ARTIFACTS, unlockedArtifacts);
            prefs.flush();

            for (int i = 0; i < artifacts.size(); i++) {
                if (unlockedArtifacts.contains(artifacts.get(i).getId())) {
                    artifacts.get(i).setFound(true);
                }
            }
            localData = ObjectSerializer.serialize(unlockedArtifacts).getBytes();
        } catch (Exception e) {
            Gdx.app.log(TAG, "Could not load Cloud artifacts save for conflict resolve! " + e.getMessage() + ", " + e.getCause());
        }
        return localData;
    }
}
