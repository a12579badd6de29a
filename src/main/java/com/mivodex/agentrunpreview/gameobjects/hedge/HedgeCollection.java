/*
 * Groups five hedges into a barrier that is resolved by touching it once the hedge clipper is
 * found. Resolving it also shows the mirror until the player passes the barrier's right edge. If
 * the player nears the barrier without the clipper, the play controller is told once to pick the
 * player up. The three sent flags make each command fire only once per init, and init reshuffles
 * which hedge sits in which horizontal slot.
 */
package com.mivodex.agentrunpreview.gameobjects.hedge;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.PlayerCollisionReaction;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.gameobjects.player.Player;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.level.Layer;

import java.util.ArrayList;
import java.util.List;

public class HedgeCollection extends GameObjectsCollection {
	
	protected List<Hedge> hedges = new ArrayList<Hedge>();
	protected List<Hedge> unplacedHedges = new ArrayList<Hedge>();

	protected boolean resolved = false;
	protected float deflectCounter = 0f;
    protected PlayerCollisionReaction playerCollisionReaction;
	
	protected boolean sentShowMirrorCommand = false;
	protected boolean sentRemoveMirrorCommand = false;
	protected boolean sentPickupCommand = false;

    protected Achievement achievement;
	
	public HedgeCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
	
		for (int i = 0; i < 5; i++) {
			Hedge hedge = new Hedge(game, layer, gameObjectDescriptor, this);
			// i % 5 - 2 gives render levels -2 to 2 and y offsets from 0.1 down to -0.1; e.g. i =
			// 0 yields level -2 and y = 2 / 20 = 0.1.
			int renderLevel = i % 5 - 2;
			hedge.setOffset(i, -renderLevel / 20.0f);
			hedge.setSingleRenderLevel(renderLevel);
			hedges.add(hedge);
			add(hedge);
		}

        achievement = new Achievement(layer.getLevel().getId(), 1);
	}
	
	@Override
	public void init(float x, boolean isUpperFloor) {
		unplacedHedges.clear();
		for (int i = 0; i < hedges.size(); i++) {
			unplacedHedges.add(hedges.get(i));
		}
		for (int i = 0; i < hedges.size(); i++) {
			// Jitter lies in [-0.1, 0.1); e.g. nextFloat 0.75 gives 0.75 * 0.2 - 0.1 = 0.05.
			float microOffset = game.getRandom().nextFloat() * 0.2f - 0.1f;
			// Drawing a random remaining hedge for each slot gives a random permutation: each
			// hedge keeps its y and render level but lands in one of slots 0 to 4.
			Hedge hedge = unplacedHedges.remove(game.getRandom().nextInt(unplacedHedges.size()));
			hedge.setOffset(i + microOffset, hedge.getOffset().y);
		}
		super.init(x, isUpperFloor);
		resolved = false;
		deflectCounter = 0;
		sentShowMirrorCommand = false;
		sentPickupCommand = false;
		sentRemoveMirrorCommand = false;
	}
	
	@Override
	public void update() {
		super.update();
		Player player = game.getPlayer();
		
		// Triggers once the player's center is within 13 units before the barrier's x position.
		if (!game.getPlayerCollection().getHedgeClipper().isFound() && !sentPickupCommand && player.getPosition().x + player.getWidth() * 0.5f >= getPosition().x - 13.0f) {
			layer.getLevel().getPlayController().pickupPlayer();
			sentPickupCommand = true;
			Gdx.app.log(TAG, "Sent Pickup");
            reached();
		}
		
		if (sentShowMirrorCommand && !sentRemoveMirrorCommand) {
			if (player.getPosition().x >= getPosition().x + getWidth()) {
				game.getPlayerCollection().getMirror().show(false);
				Gdx.app.log(TAG, "Sent Mirror off");
				sentRemoveMirrorCommand = true;
			}
		}
	}
	
	@Override
	public void activate() {
		if (!resolved && !sentShowMirrorCommand) {
			if (game.getPlayerCollection().getHedgeClipper().isFound()) {
				resolved = true;
				game.getPlayerCollection().getMirror().show(true);
				sentShowMirrorCommand = true;
				Gdx.app.log(TAG, "Sent Mirror on");
				super.activate();
			}
		}
	}
	
	public boolean isResolved() {
		return resolved;
	}

    public void reached() {
        game.getGameState().getAchievementsManager().achived(achievement);
    }
}
