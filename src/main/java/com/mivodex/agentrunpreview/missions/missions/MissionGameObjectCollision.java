/*
 * Counts player collisions with a configured kind of game object, optionally limited to one
 * collision reaction, and completes the mission when the count reaches requiredValue. The
 * constructor resolves both filters from config by reflection, and playerCollision applies them to
 * each incoming reaction's sender and reaction code.
 */
package com.mivodex.agentrunpreview.missions.missions;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.gameobjects.GameObject;

public class MissionGameObjectCollision extends Mission {

    public final static String TAG = MissionGameObjectCollision.class.getName();

    protected PlayerCollisionReaction playerCollisionReaction = null;
    protected Class<? extends GameObject> gameObjectClass = null;

    public MissionGameObjectCollision(StuntRun game, DataFileSection mission) {
        super(game, mission);

        //gameObjectClass
        if (mission.GetDataItemByName("gameObjectClass") != null) {
            try {
                // The config gives a class name relative to the gameobjects package, so "X"
                // resolves to com.mivodex.agentrunpreview.gameobjects.X. If the lookup fails, the
                // error is logged and gameObjectClass stays null.
                gameObjectClass = (Class<? extends GameObject>) Class.forName("com.mivodex.agentrunpreview.gameobjects."+((String) mission.GetDataItemByName("gameObjectClass").getData()));
            } catch (ClassNotFoundException e) {
                Gdx.app.error(TAG, "gameObjectClass not found in mission config file: (mission id = "+id+")");
            }
        } else {
            Gdx.app.error(TAG, "no mission gameObjectClass defined in mission config file");
        }

        //playerCollisionReaction
        if (mission.GetDataItemByName("playerCollisionReaction") != null) {
            // The literal string "null" leaves playerCollisionReaction as null, so any reaction counts.
            if (!((String) mission.GetDataItemByName("playerCollisionReaction").getData()).equals("null")) {
                playerCollisionReaction = new PlayerCollisionReaction(null);
                try {
                    // The config string names a static int field of PlayerCollisionReaction, and
                    // getInt(null) reads its value as the reaction code to match. Any reflection
                    // failure is logged, leaving the object built without a call to setReaction.
                    playerCollisionReaction.setReaction(PlayerCollisionReaction.class.getDeclaredField(((String) mission.GetDataItemByName("playerCollisionReaction").getData())).getInt(null));
                } catch (Exception e) {
                    Gdx.app.error(TAG, "playerCollisionReaction not found in mission config file: (mission id = "+id+")");
                }
            }
        } else {
            Gdx.app.error(TAG, "no mission playerCollisionReaction defined in mission config file");
        }
    }

    @Override
    public void playerCollision(PlayerCollisionReaction playerCollisionReaction) {
        super.playerCollision(playerCollisionReaction);

        // isAssignableFrom accepts the configured class and its subclasses. A collision counts
        // when the sender is such an object and either no reaction filter is set or the two
        // reaction codes are equal.
        if (gameObjectClass.isAssignableFrom(playerCollisionReaction.getSender().getClass()) && (this.playerCollisionReaction == null || playerCollisionReaction.getReaction() == this.playerCollisionReaction.getReaction())) {
            value++;
            if (value >= requiredValue)
                setComplete(true);
        }
    }
}
