/*
 * Loads mission definitions from the internal file missions.conf, builds each Mission by
 * reflection, and keeps the missions keyed by id. Completion counts and values for each mission
 * are stored as serialized maps in the "game-state" preferences and restored after loading. Cloud
 * data carries only completion counts, and merging keeps the higher count. activateMissions picks
 * three active missions and favours the least completed. The level event methods forward events
 * only to active missions that listen for events.
 */
package com.mivodex.agentrunpreview.missions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.file.DataFile;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.missions.missions.Mission;
import com.mivodex.agentrunpreview.util.ObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MissionsManager {

	public static final String TAG = MissionsManager.class.getName();

	public static final String MISSIONS_COMPLETED = "missions_completed";
	public static final String MISSIONS_VALUES = "missions_values";

	private HashMap<Integer, Mission> missions;
	private List<Mission> activeMissions;
	/**
	 * Size of the active set that activateMissions fills.
	 */
	private final int NUMBER_OF_ACTIVE_MISSIONS = 3;
	/**
	 * Guards parsing of the config, so a repeated load call only rereads saved progress.
	 */
	private boolean isLoaded;

	private MissionOverlay missionOverlay;

	private StuntRun game;

	public MissionsManager(StuntRun game) {
		missions = new HashMap<Integer, Mission>();
		activeMissions = new ArrayList<Mission>();
		isLoaded = false;

		// Assigned before load runs, because every mission constructor receives game.
		this.game = game;

		load();
	}

	public static byte[] toBytes(HashMap<Integer, Integer> completedMissions) {
		// Encodes with the platform default charset, and fromBytes decodes with the same default.
		return toString(completedMissions).getBytes();
	}

	public static HashMap<Integer, Integer> fromBytes(byte[] missionsData) {
		return completionsFromString(new String(missionsData));
	}

	public static String toString(HashMap<?, ?> hashMap) {
		// If serialization throws, the error is logged and an empty string is returned.
		String retData = "";
		try {
			retData = ObjectSerializer.serialize(hashMap);
		} catch (Exception e) {
			Gdx.app.log(TAG, "Could not save Cloud missions save! " + e.getMessage() + ", " + e.getCause());
		}

		return retData;
	}

	public static HashMap<Integer, Integer> completionsFromString(String missionsData) {
		// If deserialization throws, the error is logged and this empty map is returned, so bad
		// data restores nothing.
		HashMap<Integer, Integer> retData = new HashMap<Integer, Integer>();
		try {
			retData = (HashMap<Integer, Integer>) ObjectSerializer.deserialize(missionsData);
		} catch (Exception e) {
			Gdx.app.log(TAG, "Could not save Cloud missions save! " + e.getMessage() + ", " + e.getCause());
		}

		return retData;
	}

	public static HashMap<Integer, Float> valuesFromString(String missionsData) {
		HashMap<Integer, Float> retData = new HashMap<Integer, Float>();
		try {
			retData = (HashMap<Integer, Float>) ObjectSerializer.deserialize(missionsData);
		} catch (Exception e) {
			Gdx.app.log(TAG, "Could not save Cloud missions save! " + e.getMessage() + ", " + e.getCause());
		}

		return retData;
	}

	public void load() {
		if (!isLoaded) {
			FileHandle file = Gdx.files.internal("missions.conf");
			InputStream is = new ByteArrayInputStream(file.readBytes());
			DataFile dataFile = new DataFile(is);

			// Only the first Missions section is read, and each Mission child inside it becomes
			// one mission.
			if (dataFile.GetSectionsByType("Missions").size() > 0) {
				DataFileSection missionsSection = dataFile.GetSectionsByType("Missions").get(0);
				List<DataFileSection> missionsList = missionsSection.GetSectionsByType("Mission");

				for (int i = 0; i < missionsList.size(); i++) {
					DataFileSection missionDef = missionsList.get(i);

					if (missionDef.GetDataItemByName("class") != null) {
						Class<? extends Mission> missionClass = null;
						try {
							// The class item gives a class name that is resolved inside the
							// missions.missions package.
							missionClass = (Class<? extends Mission>) Class.forName(
									"com.mivodex.agentrunpreview.missions.missions." + (String) missionDef.GetDataItemByName("class").getData());
						} catch (ClassNotFoundException e) {
							Gdx.app.error(TAG, "no class found defined in mission config file");
							e.printStackTrace();
						}

						// Find the (StuntRun, DataFileSection) constructor
						Constructor<?>[] ctors = missionClass.getDeclaredConstructors();
						Constructor constructor = null;
						// Looks for a constructor whose two parameters are exactly StuntRun and
						// DataFileSection; break keeps the match in constructor.
						for (int j = 0; j < ctors.length; j++) {
							constructor = ctors[j];
							if (constructor.getGenericParameterTypes().length == 2) {
								if (constructor.getGenericParameterTypes()[0].equals(StuntRun.class) &&
										constructor.getGenericParameterTypes()[1].equals(DataFileSection.class)) {
									break;
								}
							}
						}

						try {
							// Lets non-public constructors be invoked.
							constructor.setAccessible(true);
							Mission mission = (Mission) constructor.newInstance(game, missionDef);
							// Missions are keyed by their own id, so a later definition with the
							// same id replaces an earlier one.
							missions.put(mission.getId(), mission);
						} catch (Exception e) {
							// A construction failure is logged, the mission is skipped and loading
							// goes on with the next definition.
							Gdx.app.error(TAG, "failed to create mission from mission config file");
						}

					} else {
						Gdx.app.error(TAG, "no class defined in mission config file");
					}
				}
			}
			// Set even when no Missions section exists, so the file is parsed at most once per
			// manager.
			isLoaded = true;
		}

		// Get complete missions from game-state
		Preferences prefs = Gdx.app.getPreferences("game-state");
		// The default is a serialized empty map, so a first run with no saved data restores
		// nothing.
		HashMap<Integer, Integer> completedMissions = completionsFromString(prefs.getString(MISSIONS_COMPLETED, toString(new HashMap<Integer, Integer>())));

		for (Integer id : completedMissions.keySet()) {
			// Saved ids with no loaded mission are ignored.
			if (missions.containsKey(id)) {
				missions.get(id).setCompletionCount(completedMissions.get(id));
			}
		}

		HashMap<Integer, Float> missionValues = valuesFromString(prefs.getString(MISSIONS_VALUES, toString(new HashMap<Integer, Float>())));

		for (Integer id : missionValues.keySet()) {
			if (missions.containsKey(id)) {
				missions.get(id).setValue(missionValues.get(id));
			}
		}
	}

	public void save() {
		Preferences prefs = Gdx.app.getPreferences("game-state");
		// Both maps hold one entry for each loaded mission, and flush writes them out.
		prefs.putString(MISSIONS_COMPLETED, toString(completionToHashMap()));
		prefs.putString(MISSIONS_VALUES, toString(valuesToHashMap()));
		prefs.flush();
	}

	private HashMap<Integer, Integer> completionToHashMap() {
		HashMap<Integer, Integer> completedMissions = new HashMap<Integer, Integer>();

		for (Integer id : missions.keySet()) {
			completedMissions.put(id, missions.get(id).getCompletionCount());
		}

		return completedMissions;
	}

	private HashMap<Integer, Float> valuesToHashMap() {
		HashMap<Integer, Float> missionValues = new HashMap<Integer, Float>();

		for (Integer id : missions.keySet()) {
			missionValues.put(id, missions.get(id).getValue());
		}

		return missionValues;
	}

	public void cloudLoad(byte[] data) {
		// Only completion counts come from the cloud; mission values stay local.
		HashMap<Integer, Integer> completedMissions = MissionsManager.fromBytes(data);

		for (Integer id : completedMissions.keySet()) {
			if (missions.containsKey(id)) {
				// Keeps the larger count, so merging never lowers progress; for example, local 4
				// and cloud 2 stay at 4.
				missions.get(id).setCompletionCount(Math.max(missions.get(id).getCompletionCount(), completedMissions.get(id)));
			}
		}
		// Persists the merged counts locally.
		save();
	}

	public byte[] cloudSave() {
		return MissionsManager.toBytes(completionToHashMap());
	}

	/**
	 * Merges the server counts into the in-memory state, which already holds local progress,
	 * saves, and returns the merged counts as bytes.
	 */
	public byte[] solveConflict(String ver, byte[] localData, byte[] serverData) {
		HashMap<Integer, Integer> serverMissions = MissionsManager.fromBytes(serverData);
		for (Integer id : serverMissions.keySet()) {
			if (missions.containsKey(id)) {
				missions.get(id).setCompletionCount(Math.max(missions.get(id).getCompletionCount(), serverMissions.get(id)));
			}
		}
		save();

		return MissionsManager.toBytes(completionToHashMap());
	}

	public void activateMissions() {
		// Reset completed and single-game missions
		for (int i = 0; i < activeMissions.size(); i++) {
			// Completed and single-game missions are reset before the old set is dropped, so they
			// start fresh if picked again.
			if (activeMissions.get(i).isComplete() || activeMissions.get(i).isSingleGame()) {
				activeMissions.get(i).reset();
			}
		}
		// Clear active missions
		activeMissions.clear();

		// Walks missions in HashMap iteration order. The first three fill the set, and each later
		// mission replaces the most completed active one if it has fewer completions.
		for (Integer id : missions.keySet()) {
			Mission mission = missions.get(id);

			int completionCount = mission.getCompletionCount();
			if (activeMissions.size() < NUMBER_OF_ACTIVE_MISSIONS) {
				activeMissions.add(mission);
			} else {
				// Starts at 0, so only an active mission with at least one completion can be
				// replaced, and ties keep the earliest index. For example, with active counts 2,
				// 0, 2 and a candidate at 1, index 0 is replaced.
				int maxCompletionCount = 0;
				int maxIndex = 0;
				for (int i = 0; i < activeMissions.size(); i++) {
					if (activeMissions.get(i).getCompletionCount() > maxCompletionCount) {
						maxIndex = i;
						maxCompletionCount = activeMissions.get(i).getCompletionCount();
					}
				}

				if (completionCount < maxCompletionCount) {
					// Replace the most often completed mission
					activeMissions.set(maxIndex, mission);
				}
			}
		}
	}

	public List<Mission> getActiveMissions() {
		// Returns the live list, so callers see later changes made by activateMissions.
		return activeMissions;
	}

	public void setMissionOverlay(MissionOverlay missionOverlay) {
		this.missionOverlay = missionOverlay;
	}

	public MissionOverlay getMissionOverlay() {
		return missionOverlay;
	}

	public void startLevel() {
		// Single-game missions are reset first so their progress covers only this level; after
		// that, listening missions receive startLevel.
		for (int i = 0; i < activeMissions.size(); i++) {
			if (activeMissions.get(i).isSingleGame()) {
				activeMissions.get(i).reset();
			}
		}
		for (int i = 0; i < activeMissions.size(); i++) {
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).startLevel();
			}
		}
	}

	/**
	 * This and the event methods below skip active missions whose isEventListening is false.
	 */
	public void endLevel(float playerPosition) {
		for (int i = 0; i < activeMissions.size(); i++) {
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).endLevel(playerPosition);
			}
		}
	}

	public void running(float playerPosition, boolean upperFloor) {
		for (int i = 0; i < activeMissions.size(); i++) {
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).running(playerPosition, upperFloor);
			}
		}
	}

	public void enemyRunning(float enemyPosition, boolean upperFloor) {
		for (int i = 0; i < activeMissions.size(); i++) {
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).enemyRunning(enemyPosition, upperFloor);
			}
		}
	}

	public void playerCollision(PlayerCollisionReaction playerCollisionReaction) {
		for (int i = 0; i < activeMissions.size(); i++) {
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).playerCollision(playerCollisionReaction);
			}
		}
	}

}
