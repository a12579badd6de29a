/*
 * Counts level endings whose final player position falls inside a configured inclusive range and
 * completes the mission once that count reaches requiredValue.
 */
package com.mivodex.agentrunpreview.missions.missions;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.file.DataFileSection;

public class MissionEndGameBetween extends Mission {

    protected int minEndPosition = 0;
    protected int maxEndPosition = 0;

    public MissionEndGameBetween(StuntRun game, DataFileSection mission) {
        super(game, mission);

        if (mission.GetDataItemByName("minEndPosition") != null) {
            minEndPosition = ((Integer) mission.GetDataItemByName("minEndPosition").getData());
        } else {
            Gdx.app.error(TAG, "no mission minEndPosition defined in mission config file");
        }

        if (mission.GetDataItemByName("maxEndPosition") != null) {
            maxEndPosition = ((Integer) mission.GetDataItemByName("maxEndPosition").getData());
        } else {
            Gdx.app.error(TAG, "no mission maxEndPosition defined in mission config file");
        }
    }

    @Override
    public void endLevel(float playerPosition) {
        // Both bounds are inclusive and compared as floats. With min 100, max 200 and
        // requiredValue 2, ends at 150 and 200 complete the mission while 201 is ignored; a
        // missing bound stays 0.
        if (playerPosition >= minEndPosition && playerPosition <= maxEndPosition) {
            value++;
            if (value >= requiredValue)
                setComplete(true);
        }
    }
}
