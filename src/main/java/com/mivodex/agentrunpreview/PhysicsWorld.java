/*
 * Wraps a Box2D world with gravity (0, -10) and a PhysicsContactListener, stepped at a fixed 1/60
 * s. update adds up real frame time and runs as many fixed steps as fit, carrying the remainder to
 * the next frame. draw renders the debug view only when debugDraw is set. Other code adds bodies
 * through createBody or through the world returned by getBox2DWorld.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;

// Physics World keeps a Box2D world and a debug renderer
public class PhysicsWorld {
    public final static String TAG = PhysicsWorld.class.getName();
	/**
	 * The two factors are inverses (3 × 1/3 = 1) for converting between game units and Box2D
	 * units.
	 */
	public static final float WORLD_TO_BOX = 0.33333334f;
	public static final float BOX_TO_WORLD = 3f;
	/**
	 * In Box2D, fixtures that share the same negative group index never collide with each other.
	 */
	public static final int COLLISION_GROUP_COINS = -1;
	public static final int COLLISION_GROUP_DRONES = -2;
	public static final int COLLISION_GROUP_DYN_OBJECTS = -3;
    private Box2DDebugRenderer debugRenderer= new Box2DDebugRenderer();
    private float fixedDeltaTime = 1.0f / 60.0f;
    private float accumulatedDeltaTime = 0.0f;
    boolean debugDraw = false;
    private World world;
    
    private PhysicsContactListener contactListener;
    public PhysicsWorld(){
        // The second argument lets bodies at rest sleep.
        world = new World(new Vector2(0, -10), true);
        contactListener = new PhysicsContactListener();
        world.setContactListener(contactListener);
    }
    
    public void update(){
        // A 0.04 s frame, for example, gives two steps (about 0.0333 s) and carries about 0.0067 s
        // into the next frame.
        accumulatedDeltaTime += Gdx.graphics.getRawDeltaTime();
        
        // When the accumulated time is big enough, do a step in the Box2D world
        while(accumulatedDeltaTime >= fixedDeltaTime) {
            accumulatedDeltaTime -= fixedDeltaTime;
            // 6 velocity and 2 position iterations per step
            world.step(fixedDeltaTime, 6, 2);
        }
    }
    

    public void draw(OrthographicCamera camera){
        if(debugDraw){
            // The camera matrix is scaled by BOX_TO_WORLD so that bodies in Box2D units line up
            // with the game's view.
            debugRenderer.render(world, camera.combined.scl(BOX_TO_WORLD));
        }
    }
    
    public Body createBody(BodyDef def){
    	return world.createBody(def);
    }

	public World getBox2DWorld() {
		return world;
	}
}
