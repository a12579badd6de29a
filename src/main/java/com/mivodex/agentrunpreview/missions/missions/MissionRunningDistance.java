/*
 * Adds up the distance the player moves between successive running calls, optionally only while on
 * the upper floor, and completes the mission when the total reaches requiredValue.
 */
package com.mivodex.agentrunpreview.missions.missions;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.file.DataFileSection;

public class MissionRunningDistance extends Mission {
    public final static String TAG = MissionRunningDistance.class.getName();

    protected boolean requiresUpperFloor = false;
    /**
     * Float.MIN_VALUE marks that no previous position is known yet, so the first running call only
     * records the position. reset restores it so a new run does not add the gap from the last
     * run's final position.
     */
    protected float lastPlayerPosition = Float.MIN_VALUE;

    public MissionRunningDistance(StuntRun game, DataFileSection mission) {
        super(game, mission);

        if (mission.GetDataItemByName("requiresUpperFloor") != null) {
            requiresUpperFloor = ((Boolean) mission.GetDataItemByName("requiresUpperFloor").getData());
        }
    }

    @Override
    public void reset() {
        super.reset();
        lastPlayerPosition = Float.MIN_VALUE;
    }

    @Override
    public void running(float playerPosition, boolean upperFloor) {
        super.running(playerPosition, upperFloor);

        if (lastPlayerPosition != Float.MIN_VALUE) {
            // With requiresUpperFloor set, a lower-floor step adds nothing but still updates
            // lastPlayerPosition. So positions 10 then 15 on the upper floor add 5, while the same
            // step below adds 0.
            if (requiresUpperFloor && upperFloor == true) {
                value = value + (playerPosition - lastPlayerPosition);
            } else if (!requiresUpperFloor) {
                value = value + (playerPosition - lastPlayerPosition);
            }

            if (value >= requiredValue)
                setComplete(true);
        }

        lastPlayerPosition = playerPosition;
    }
}
