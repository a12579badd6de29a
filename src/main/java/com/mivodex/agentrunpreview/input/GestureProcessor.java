/*
 * Turns touch input into on-screen trails and swipe-direction queries. touchDown starts a Stroke
 * in the current slot of a ring of five, and touchDragged and update feed it world positions.
 * touchUp deactivates the stroke and moves to the next slot, so finished trails keep fading while
 * new ones are drawn. The direction queries read the last points of the current slot's stroke, and
 * draw renders every stroke between an end and a begin of the sprite batch.
 */
package com.mivodex.agentrunpreview.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.PlayController;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.util.VectorUtils;

public class GestureProcessor extends GameObject implements InputProcessor {

	public static final String TAG = GestureProcessor.class.getName();
	
	private static final float SWIPE_DIRECTION_RATIO = 1f;
	private static final int MAX_STROKE_COUNT = 5;

	
	private Vector2 startPosition = new Vector2();
	private Vector2 currentTouchPosition = new Vector2();
	
	/**
	 * The sixth touch reuses slot 0 once five strokes have been lifted.
	 */
	private Stroke[] strokes = new Stroke[MAX_STROKE_COUNT];
	private int currentStrokeIndex = 0;
	
	
	private Vector2 worldPosition = new Vector2();
	private Vector2 previousWorldPosition = new Vector2();
	private Vector2 prePreviousWorldPosition = new Vector2();
	
	private Vector2 tmpVector2 = new Vector2();
	
	/**
	 * addNode sets inputSinceLastFrame, and update clears it at the end of each frame.
	 */
	private boolean inputSinceLastFrame = false;
	private boolean gotTouched = false;
	private boolean wasTouched = false;
	private boolean touched = false;
	
	private Vector2 strokeDirection = new Vector2();

	private final Vector2 screenCoords = new Vector2();
	private final Vector2 worldCoords = new Vector2();
	
	/**
	 * Counts touchDown calls, paused or not, until reset sets it back to 0.
	 */
	private int touchId = 0;
	
	private PlayController playController;

	public GestureProcessor(StuntRun game, Layer layer) {
		super(game, layer, null);
		nonFreeable = true;
		drawLevels.add(5);
		
		for(int i = 0; i < MAX_STROKE_COUNT; i++) {
			strokes[i] = new Stroke(game, layer.getLevel().getTextureAtlas());
		}
		
		this.playController = layer.getLevel().getPlayController();
	}
	
	public void reset() {
		touchId = 0;
	}
	public int getTouchId() {
		return touchId;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		touchId++;
		if(!playController.isPaused()) {
			// The slot's old path is cleared before the first node, and startPosition takes the
			// world coordinates that addNode has just computed.
			strokes[currentStrokeIndex].reset();
			addNode(x, y);
			startPosition.set(worldCoords.x, worldCoords.y);
			touched = true;
		}
		// Returning false leaves the event unhandled, so other input processors still receive it.
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if(!playController.isPaused()) {
			addNode(x, y);
		}
		return false;
	}

	public void addNode(int x, int y) {
		currentTouchPosition.set(x, y);
		// update camera
		game.setCameraPosition(layer.getCameraPosition());
		game.getCamera().update();

		VectorUtils.screenToWorld(game, screenCoords.set(x, y), worldCoords);
		strokes[currentStrokeIndex].addPosition(worldCoords.x, worldCoords.y);
		inputSinceLastFrame = true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Runs even while paused; wrapping sends slot 4 back to slot 0.
		touched = false;
		strokes[currentStrokeIndex].setInactive();
		currentStrokeIndex++;
		if(currentStrokeIndex >= MAX_STROKE_COUNT) {
			currentStrokeIndex = 0;
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	public Vector2 getCurrentPosition() {
		return strokes[currentStrokeIndex].getCurrentPosition();
	}
	
	public Vector2 getPreviousPosition() {
		return getPreviousPosition(true);
	}
	
	/**
	 * Right after a stroke commits a point, its head equals its previous point, which would mean
	 * zero movement; the fallback then returns the point before that.
	 */
	public Vector2 getPreviousPosition(boolean doUseFallbackPosition) {
		Vector2 previousPostion = strokes[currentStrokeIndex].getPreviousPosition();
		if(doUseFallbackPosition && getCurrentPosition().equals(previousPostion)) {
			previousPostion = getPrePreviousPosition();
		}
		return previousPostion;
	}
	
	public Vector2 getPrePreviousPosition() {
		return strokes[currentStrokeIndex].getPrePreviousPosition();
	}
	
	/**
	 * Returns a shared vector that the next call overwrites, so callers must copy it to keep it.
	 */
	public Vector2 getStrokeDirection() {
		strokeDirection.set(getCurrentPosition());
		strokeDirection.sub(getPrePreviousPosition());
		
		return strokeDirection;
	}
	
	public Vector2 getStartPosition() {
		return startPosition;
	}
	
	public Vector2 getStartWorldPosition() {
		return null;
	}
	
	/**
	 * Reads live input rather than the touched field, so it is also true for touches that began
	 * while paused.
	 */
	public boolean isTouched() {
		return Gdx.input.isTouched();
	}
	
	public boolean gotTouchDown() {
		return gotTouched;
	}

	@Override
	public void update() {
	    
		
		float deltaX = Gdx.graphics.getRawDeltaTime() * playController.getSpeed();
		
		// A finger held still sends no drag events, so its last screen point is re-added to keep
		// the stroke at that screen point as the layer's camera position changes.
		if(touched && !inputSinceLastFrame) {
			addNode((int)currentTouchPosition.x, (int)currentTouchPosition.y);
		}
		
		// gotTouched must be computed before wasTouched is overwritten: it is true in one update
		// only, when the previous update saw no touch.
		gotTouched = !wasTouched && Gdx.input.isTouched(); 
		wasTouched = Gdx.input.isTouched();
		inputSinceLastFrame = false;
		
		for(int i = 0; i < strokes.length; i++) {
			strokes[i].update(deltaX);
		}
	}
	
	
	
	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}
	
	@Override
	public void draw(int level) {
		// Strokes render their own meshes with their own shader, so the sprite batch is ended
		// around them and begun again afterwards.
		if(level == drawLevels.get(0) && strokes.length > 0) {
			game.getSpriteBatch().end();
	        
			for(int i = 0; i < strokes.length; i++) {
				strokes[i].draw();
			}
			
			game.getSpriteBatch().begin();
		}
	}

	
	/**
	 * Right means x grew from the previous point to the current point and the movement is mostly
	 * horizontal.
	 */
	public boolean isTouchRightStroke() {
		Vector2 previousPositionOfStroke = getPreviousPosition();
		Vector2 currentPositionOfStroke = getCurrentPosition();
		return previousPositionOfStroke.x < currentPositionOfStroke.x && isHorizontalStroke();
	}
	
	public boolean isTouchLeftStroke() {
		Vector2 previousPositionOfStroke = getPreviousPosition();
		Vector2 currentPositionOfStroke = getCurrentPosition();
		
		return previousPositionOfStroke.x > currentPositionOfStroke.x && isHorizontalStroke();
	}
	
	public boolean isTouchDownStroke() {
		Vector2 previousPositionOfStroke = getPreviousPosition();
		Vector2 currentPositionOfStroke = getCurrentPosition();
		
		return previousPositionOfStroke.y > currentPositionOfStroke.y && isVerticalStroke();
	}
	
	public boolean isTouchUpStroke() {
		Vector2 previousPositionOfStroke = getPreviousPosition();
		Vector2 currentPositionOfStroke = getCurrentPosition();
		
		return previousPositionOfStroke.y < currentPositionOfStroke.y && isVerticalStroke();
	}
	
	private boolean isVerticalStroke() {
		Vector2 previousPositionOfStroke = getPreviousPosition();
		Vector2 currentPositionOfStroke = getCurrentPosition();
		
		tmpVector2.set(currentPositionOfStroke.x,currentPositionOfStroke.y);
		tmpVector2.sub(previousPositionOfStroke);
		
		// A delta of (1, 3) gives 0.33 and passes, while (3, 1) gives 3 and fails. A diagonal such
		// as (2, 2) passes both this test and the horizontal test.
		return tmpVector2.y != 0 && Math.abs(tmpVector2.x / tmpVector2.y) <= SWIPE_DIRECTION_RATIO; 
	}
	
	private boolean isHorizontalStroke() {
		Vector2 previousPositionOfStroke = getPreviousPosition();
		Vector2 currentPositionOfStroke = getCurrentPosition();
		
		tmpVector2.set(currentPositionOfStroke.x,currentPositionOfStroke.y);
		tmpVector2.sub(previousPositionOfStroke);
		
		// The zero check avoids dividing by zero when there was no sideways movement.
		return tmpVector2.x != 0 && Math.abs(tmpVector2.y / tmpVector2.x) <= SWIPE_DIRECTION_RATIO; 
	}
	
}
