package com.mivodex.agentrunpreview;

import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;
import com.mivodex.agentrunpreview.level.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CratesManager {

    private StuntRun game;

    public CratesManager(StuntRun game) {
        this.game = game;
    }

    /**
     * Each crate picks one eligible gadget uniformly at random, credits one part of it through
     * PartsManager and tallies it. For example, picks 4, 4, 7 return {4:2, 7:1}. Zero crates
     * return an empty map.
     */
    public HashMap<Integer, Integer> resolveCrates(Level level, int numCrates) {
        HashMap<Integer, Integer> foundParts = new HashMap<Integer, Integer>();
        List<Gadget> gadgets = getPossibleGadgetParts(level);
        for (int i = 0; i < numCrates; i++) {
            Gadget selectedGadget = gadgets.get(game.getRandom().nextInt(gadgets.size()));
            game.getGameState().getPartsManager().collectedParts(selectedGadget.getId(), 1);

            if (!foundParts.containsKey(selectedGadget.getId())) {
                foundParts.put(selectedGadget.getId(), 1);
            } else {
                foundParts.put(selectedGadget.getId(), foundParts.get(selectedGadget.getId()) + 1);
            }
        }
        return foundParts;
    }

    /**
     * Gadgets from earlier levels always qualify. Those from the current level qualify only when
     * the stage value reported by AchievementsManager is at least the gadget's level position, and
     * those from later levels never qualify.
     */
    private List<Gadget> getPossibleGadgetParts(Level level) {
        int playerPos = game.getGameState().getAchievementsManager().completedStage(level.getId());
        List<Gadget> gadgets = new ArrayList<Gadget>();
        for (Integer id : game.getGameState().getPartsManager().getGadgetIds()) {
            Gadget gadget = game.getGameState().getPartsManager().getGadgets().get(id);
            if (gadget.getLevelId() <= level.getId()) {
                if (gadget.getLevelId() < level.getId()) {
                    gadgets.add(gadget);
                } else {
                    // this gadget is in the current level, check if the player has progressed far enough
                    if (playerPos >= gadget.getLevelPosition()) {
                        gadgets.add(gadget);
                    }
                }
            }
        }
        return gadgets;
    }


}
