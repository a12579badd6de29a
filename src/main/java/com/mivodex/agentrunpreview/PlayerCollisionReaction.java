/*
 * Carries one collision outcome from a game object to PlayController.resolvePlayerCollision. It
 * holds a reaction code, which defaults to nothing, and valueInt, which is the coin or crate
 * amount or the artifact id. The sender is passed to analytics when the collision ends the run.
 */
package com.mivodex.agentrunpreview;

import com.mivodex.agentrunpreview.gameobjects.GameObject;

public class PlayerCollisionReaction {
	

	protected int reaction;
	
	/**
	 * Each code is compared by value in resolvePlayerCollision, so the numbers must stay distinct.
	 */
	public static final int REACTION_NOTHING = 0;
	public static final int REACTION_STUMBLE = 1;
	public static final int REACTION_ADDCOINS = 2;
	public static final int REACTION_DIE = 3;
	public static final int REACTION_ARTIFACT = 4;
    public static final int REACTION_ADDCRATE = 5;

    protected int valueInt;
    protected float valueFloat;
    protected GameObject sender;
	
	public PlayerCollisionReaction(GameObject sender) {
		this.sender = sender;
        this.reaction = REACTION_NOTHING;
        this.valueInt = 0;
	}
	
	public int getReaction() {
        return reaction;
    }
	
	public void setReaction(int reaction) {
        this.reaction = reaction;
    }
	
	public float getValueFloat() {
        return valueFloat;
    }
	
	public void setValueFloat(float valueFloat) {
        this.valueFloat = valueFloat;
    }
	
	public int getValueInt() {
        return valueInt;
    }
	
	public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }

    public GameObject getSender() {
        return sender;
    }

    public void setSender(GameObject sender) {
        this.sender = sender;
    }
}
