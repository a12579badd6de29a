/*
 * Runs one level's play: the distance covered, the truck speed curve, hits and blasts, coins and
 * crates, and the two ways a run ends (game over or pickup). Each frame, update() waits out the
 * start frames, then feeds raw frame time into fixed 1/60 s steps that advance postPlayerPosition.
 * It then shows playerPosition blended between the last two steps. Collision reactions arrive
 * through resolvePlayerCollision and can stumble or end the run. load() must run before play,
 * because it arms the start-frame countdown and reads the shop items; restart() resets the fields
 * and calls load(true).
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.level.Level;
import com.mivodex.agentrunpreview.menu.shop.Blast;
import com.mivodex.agentrunpreview.menu.shop.Booster;
import com.mivodex.agentrunpreview.menu.shop.Flare;
import com.mivodex.agentrunpreview.menu.shop.ShopItem;

import java.util.ArrayList;
import java.util.List;

public class PlayController {

	protected final float INITIAL_SPEED = 3;
	protected final float INITIAL_SPEED_FACTOR = 0.3f;
	protected final float UPLOAD_COUNTDOWN_TIME = 1.5f;
	public static final String TAG = PlayController.class.getName();
	protected Level level;
	protected int coins = 0;
	protected boolean gameOver = false;
	protected boolean gotHit = false;
	protected float timeTillOk = 0f;
	/**
	 * Seconds after a stumble during which a second stumble is fatal.
	 */
	protected static final float FALLBACK_TIME = 15f;
	protected float speed = INITIAL_SPEED;
	protected float speedFactor = INITIAL_SPEED_FACTOR;
    protected float maximumSpeed = 10f;
    /**
     * Speed used while a bought booster is active, here 70 against a curve maximum of 10.
     */
    protected float boostSpeed = maximumSpeed * 7;
	protected boolean pickedUp = false;
	protected boolean finished = false;
	protected float playerPosition = 0;
	protected float prePlayerPosition = 0;
	protected float postPlayerPosition = 0;
    protected int useableFlares = 0;
    protected int useableBlasts = 0;
    protected int boostDistance = 0;
	protected int crates = 0;
	/**
	 * Shared by pickupPlayer and postEnd so analytics gets a single endLevel call per run.
	 */
	protected boolean sentLevelEnd = false;
	protected boolean paused = false;

    private float accumulatedDeltaTime = 0;
    private float fixedDeltaTime = 1.0f/60.0f;

	public PlayController(Level level, StuntRun game) {
		this.level = level;
		this.game = game;
	}

	protected StuntRun game;

    public void load() {
        load(false);
    }

	/**
	 * A best item with a negative id means none is owned, and the count is then left as it was. If
	 * several bought boosters match this level, the last one in the list sets boostDistance. The
	 * final two assignments make update() skip simulation for 10 frames and request one garbage
	 * collection during them.
	 */
	public void load(boolean restart) {
        ShopItem item = game.getGameState().getShopManager().getBestItem("Flares");
        if (item.getId() >= 0) {
            Flare bestFlares = (Flare) item;
            this.useableFlares = bestFlares.getUsable();
        }
        item = game.getGameState().getShopManager().getBestItem("Blasts");
        if (item.getId() >= 0) {
            Blast bestBlasts = (Blast) item;
            this.useableBlasts = bestBlasts.getUsable();
        }
        List<ShopItem> boosters = game.getGameState().getShopManager().getItems("Booster");
        for (ShopItem boosterItem : boosters) {
            Booster booster = (Booster) boosterItem;
            if ((booster.getLevelId() == level.getId()) && booster.isBought()) {
                this.boostDistance = booster.getDistance();
            }
        }
        game.getGoogleAnalyticsService().startLevel(level, restart);
		initializationFrame = 10;
		requestGC = true;
	}

	public void addCoins(int value) {
		coins += value;
	}

	public int getCoins() {
		return coins;
	}

    public void addCrates(int value) {
        crates += value;
    }
    
    public boolean isGameOver() {
        return gameOver;
    }

    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }

	public void gameOver() {
        // The guard makes repeated calls settle missions, crates and coins only once.
        if (!isGameOver()) {
            setGameOver(true);
            game.getPlayer().die();
            game.getGameState().getMissionsManager().endLevel(playerPosition);
            game.getGameState().getCratesManager().resolveCrates(level, crates);
            game.getGameState().getCoinsManager().addCoins(coins);
            game.getGameState().getMissionsManager().save();
            game.getGameState().getTutorialManager().save();
        }
	}

	public boolean isPickedUp() {
		return pickedUp;
	}

	/**
	 * Unlike gameOver(), this has no guard of its own, so each call ends the missions level, banks
	 * coins and saves again.
	 */
	public void pickupPlayer() {
        game.getGameState().getMissionsManager().endLevel(playerPosition);
		pickedUp = true;
        level.getPickupVehicle().pickup();
        game.getGameState().getCoinsManager().addCoins(coins);
        game.getGameState().cloudSave();
        if (!sentLevelEnd) {
            sentLevelEnd = true;
            game.getGoogleAnalyticsService().endLevel(level, (long) playerPosition, true, null);
        }
	}

	/**
	 * Every reaction goes to the missions manager first. The reaction codes are distinct, so at
	 * most one branch matches even though the later tests are separate ifs. A blast that fires
	 * skips the rest of that reaction through continue.
	 */
	public void resolvePlayerCollision(ArrayList<PlayerCollisionReaction> reactionList) {
		for(int j = 0; j < reactionList.size(); j++) {
			PlayerCollisionReaction reaction = reactionList.get(j);
            game.getGameState().getMissionsManager().playerCollision(reaction);
            if (reaction.getReaction() == PlayerCollisionReaction.REACTION_NOTHING) {
                // Nothing needs to be done
            } else if(reaction.getReaction() == PlayerCollisionReaction.REACTION_STUMBLE) { // This is bad!
                if (activateBlast()) continue;
                // Example: a speedFactor of 0.5 drops to 0.2 and is clamped back up to 0.3, which
                // leaves the speed at about 2.06.
                speedFactor -= 0.3f;
                speedFactor = (speedFactor < INITIAL_SPEED_FACTOR) ? INITIAL_SPEED_FACTOR : speedFactor;

                // A second stumble within timeTillOk ends the run; useFlare clears gotHit to
                // prevent this.
                if(gotHit && !gameOver) { // If Already gotHit, die ;)!
                        gameOver();
                        postEnd(reaction.getSender());
                } else {
                        gotHit = true;
                        game.getPlayer().stumble();
                        timeTillOk = FALLBACK_TIME;
                }
            } if (reaction.getReaction() == PlayerCollisionReaction.REACTION_DIE) { // died
                if (activateBlast()) continue;
                gameOver();
                postEnd(reaction.getSender());
            } if(reaction.getReaction() == PlayerCollisionReaction.REACTION_ADDCOINS) { // coins
                if(!gameOver) {
                    addCoins(reaction.getValueInt());
                }
            } if(reaction.getReaction() == PlayerCollisionReaction.REACTION_ADDCRATE) { // crate
                if(!gameOver) {
                    addCrates(reaction.getValueInt());
                }
            } if(reaction.getReaction() == PlayerCollisionReaction.REACTION_ARTIFACT) { // artifact
                if (!gameOver)
                    foundArtifact(reaction.getValueInt());
            }
		}
	}

    private void postEnd(GameObject sender) {
        if (!sentLevelEnd) {
            sentLevelEnd = true;
            game.getGoogleAnalyticsService().endLevel(level, (long) playerPosition, false, sender);
        }
    }
    
    /**
     * Spends one blast and calls activate on every object in the play layer, and the caller then
     * ignores the hit.
     */
    private boolean activateBlast() {
        if (useableBlasts > 0) {
            useableBlasts--;
            for (int i = 0; i < level.getPlayLayer().getGameObjects().size(); i++) {
                GameObject gameObject = level.getPlayLayer().getGameObjects().get(i);
                gameObject.activate();
            }
            return true;
        }
        return false;
    }

    private void foundArtifact(int id) {
        game.getGameState().getArtifactManager().foundArtifact(id);
    }

    /**
     * Shifts both the simulated and the displayed position, so the interpolation in update() keeps
     * the offset.
     */
    public void addToPlayerPosition(float f) {
		playerPosition += f;
        postPlayerPosition += f;
	}

    private float uploadCountdown = UPLOAD_COUNTDOWN_TIME;
    private boolean uploaded = false;

    public void update() {

        // Saving and posting achievements and the score wait 1.5 s of real time after game over, and
        // happen only once per run.
        if (isGameOver() && !uploaded) {
            uploadCountdown -= Gdx.graphics.getRawDeltaTime();
            if (uploadCountdown < 0) {
                game.getGameState().cloudSave();
                game.getGameState().getAchievementsManager().post();
                game.getFacebookService().postScore((int) playerPosition);
                uploaded = true;
            }
        }

        if (!isPaused()) {
            if (!isInitialFrame()) {

                // Example: with a raw delta of 0.04 s, two fixed steps run and 0.00667 s remains.
                // That makes alpha 0.4, so the shown position is 0.4 of post plus 0.6 of pre.
                accumulatedDeltaTime += Gdx.graphics.getRawDeltaTime();
                while (accumulatedDeltaTime >= fixedDeltaTime) {
                    updateFixedTimeStep();
                    accumulatedDeltaTime -= fixedDeltaTime;
                }

                float alpha = accumulatedDeltaTime / fixedDeltaTime;
                playerPosition = (postPlayerPosition * alpha) + (prePlayerPosition * (1.0f - alpha));

                game.getGameState().getMissionsManager().running(playerPosition, false);

                if(gotHit) {
                    // The hit window counts down only while the game is unpaused and past the
                    // start frames.
                    timeTillOk -= Gdx.graphics.getRawDeltaTime();
                    if(timeTillOk < 0) {
                            gotHit = false;
                    }
                }
            } else {
                if (requestGC) {
                    System.gc();
                    requestGC = false;
                }
                
                initializationFrame--;
            }
        }
	}

	private int initializationFrame;
    private boolean requestGC;

	public boolean isInitialFrame() {
        return initializationFrame > 0;
	}

	public void updateFixedTimeStep() {

        // Adjust truck speed

        if(!gameOver && !pickedUp) {
            // This adds 1/3000 per step, so climbing from 0.3 to 1 takes about 35 s. After pickup,
            // the factor falls across its full range in 3 s; after game over, it falls in 1 s.
            speedFactor += (fixedDeltaTime/50);
        } else if (pickedUp) { // static & fast desert-out
            speedFactor -= fixedDeltaTime/3.0f;
        } else if (gameOver){
            speedFactor -= fixedDeltaTime/1.0f;
        }

        // Boost?

        if (boostDistance > 0 && playerPosition < boostDistance) {
            speed = boostSpeed;
        } else {
            speedFactor = (speedFactor > 1.0f) ? 1.0f : speedFactor;
            speedFactor = (speedFactor < 0.0f) ? 0.0f : speedFactor;

            // Kurve 0->1: y=1-cos(pi*x)
            speed = ((1.0f - (float) Math.cos(speedFactor * Math.PI)) * maximumSpeed) / 2.0f;
        }

        // Update player position

        prePlayerPosition = postPlayerPosition;
        postPlayerPosition += fixedDeltaTime * speed;
	}

	public float getSpeed() {
		return this.speed;
	}

	public boolean isGotHit() {
		return gotHit;
	}

	public float getPlayerPosition() {
		return playerPosition;
	}

	public void playerGotPickedUp() {
		// Releases the player collection and marks the run finished.
		this.game.getPlayerCollection().setNonFreeable(false);
		this.game.getPlayerCollection().free();
		finished = true;
	}

	/**
	 * Returns true only when a flare was available and spent.
	 */
	public boolean useFlare() {
        boolean used = false;
		if(useableFlares > 0) {
			gotHit = false;
            useableFlares--;
            used = true;
		}
        return used;
	}

    public boolean isBoostActivated() {
        // Returns false whenever boostDistance is 0, because the position starts at 0.
        return playerPosition < boostDistance;
    }

    public int getUseableBlasts() {
        return useableBlasts;
    }

    public boolean isFinished() {
        return finished;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        paused = false;
    }

    /**
     * load(true) runs before crates and sentLevelEnd are cleared. It re-arms the start frames and
     * logs the level start as a restart.
     */
    public void restart() {
        game.getSoundManager().stopAll();

        uploadCountdown = UPLOAD_COUNTDOWN_TIME;
        uploaded = false;
        coins = 0;
        gameOver = false;
        gotHit = false;
        timeTillOk = 0f;
        speed = INITIAL_SPEED;
        speedFactor = INITIAL_SPEED_FACTOR;
        pickedUp = false;
        finished = false;
        playerPosition = 0;
        prePlayerPosition = 0;
        postPlayerPosition = 0;
        setInStartPhase(true);
        setInEndPhase(false);
        load(true);
        crates = 0;
        sentLevelEnd = false;
        level.restart();
        resume();
    }

    private boolean inStartPhase;
    private boolean inEndPhase;

    public void setInStartPhase(boolean inStartPhase) {
        this.inStartPhase = inStartPhase;
    }

    public boolean isInStartPhase() {
        return this.inStartPhase;
    }

    public void setInEndPhase(boolean inEndPhase) {
        this.inEndPhase = inEndPhase;
    }

    public boolean isInEndPhase() {
        return inEndPhase;
    }
}
