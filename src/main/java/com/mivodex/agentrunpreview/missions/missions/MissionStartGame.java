/*
 * Counts each level start and completes the mission once the number of starts reaches
 * requiredValue, for example on the third start when requiredValue is 3.
 */
package com.mivodex.agentrunpreview.missions.missions;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.file.DataFileSection;

public class MissionStartGame extends Mission {

    public MissionStartGame(StuntRun game, DataFileSection mission) {
        super(game, mission);
    }


    @Override
    public void startLevel() {
        super.startLevel();

        value++;
        if (value >= requiredValue)
            setComplete(true);
    }
}
