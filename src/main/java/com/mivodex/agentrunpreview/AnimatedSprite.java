package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

/**
 * Wraps an atlas sprite with named poses. Sizes are in atlas pixels times 1/32, e.g. a 64-pixel
 * region is 2 units wide.
 */
public class AnimatedSprite {
	// IMPORTANT: all public methods assume the atlas sprite sizes in atlas
	// pixels scaled by 0.03125 (1/32), which is the geometry unit

	public static final String TAG = AnimatedSprite.class.getName();

	protected TextureAtlas.AtlasSprite sprite = null;

	Animation animation = null;
	protected int frameCount = 0;
	protected float frameDuration = 0.0f;

	// Original dimension and offset of the first frame of the animation
	String fileName;
	String pose;
	float offsetX;
	float offsetY;
	float scaledOffsetX;
	float scaledOffsetY;

	HashMap<String, Animation> animations = new HashMap<String, Animation>(10);
	HashMap<String, Integer> frameCounts = new HashMap<String, Integer>();
	HashMap<String, Float> frameDurations = new HashMap<String, Float>();

	protected float stateTime = 0.0f;
	protected boolean controlled = false;
	protected boolean repeat = false;
	protected float frameDurationScale = 1.0f;

	protected float repeatWidth;
	protected float repeatHeight;

	public static final int NORMAL = Animation.PlayMode.NORMAL.ordinal();
	public static final int REVERSED = Animation.PlayMode.REVERSED.ordinal();
	public static final int LOOP = Animation.PlayMode.LOOP.ordinal();
	public static final int LOOP_REVERSED = Animation.PlayMode.LOOP_REVERSED.ordinal();

	private boolean visible = true;

	/** position of the sprite */
	private Vector2 position = new Vector2();

	/** the origin of the sprite */
	private Vector2 origin = new Vector2();

	/** additional offset of the "real" position from position * */
	private Vector2 positionOffset = new Vector2();

	public AnimatedSprite(TextureAtlas atlas, String fileName) {
		Sprite tmp = atlas.createSprite(fileName);
		// Regions that are not whitespace-trimmed come back as a plain Sprite, so they are
		// rewrapped as an AtlasSprite; setupSprite and update need getAtlasRegion().
		if (!(tmp instanceof TextureAtlas.AtlasSprite)) {
			sprite = new TextureAtlas.AtlasSprite(new TextureAtlas.AtlasRegion(
					tmp.getTexture(), tmp.getRegionX(),
					tmp.getRegionY(), tmp.getRegionWidth(),
					tmp.getRegionHeight()));
		} else {
			sprite = (TextureAtlas.AtlasSprite) tmp;
		}
		setupSprite();
	}

	public AnimatedSprite(TextureAtlas atlas, String fileName, int index) {
		Sprite tmp = atlas.createSprite(fileName, index);
		if (!(tmp instanceof TextureAtlas.AtlasSprite)) {
			sprite = new TextureAtlas.AtlasSprite(new TextureAtlas.AtlasRegion(
					tmp.getTexture(), tmp.getRegionX(),
					tmp.getRegionY(), tmp.getRegionWidth(),
					tmp.getRegionHeight()));
		} else {
			sprite = (TextureAtlas.AtlasSprite) tmp;
		}
		setupSprite();
	}

	private void setupSprite() {
		// Converts to geometry units before storing repeat size and offsets, so those start out in
		// units. The offsets come from the sprite's own region, which AtlasSprite.setSize has just
		// scaled by the same 1/32.
		sprite.setSize(sprite.getWidth() * Configuration.PIXEL_TO_GAME_UNITS, sprite.getHeight()
				* Configuration.PIXEL_TO_GAME_UNITS);
		repeatWidth = sprite.getWidth();
		repeatHeight = sprite.getHeight();
		offsetX = sprite.getAtlasRegion().offsetX;
		offsetY = sprite.getAtlasRegion().offsetY;
	}

	/** Constructor - creates a sprite and sets up the default animation */
	public AnimatedSprite(TextureAtlas atlas, String fileName, String pose,
			float duration) {
		// Creates a sprite from an Atlas region. The name of the region (minus
		// any trailing numbers) is used to create the animation.
		this(atlas, fileName);
		// Create a default animation - We assume the filename for the sprite is
		// a prefix for the animation frames
		addAnimation(pose, atlas, fileName, duration);
	}

	/**
	 * Allows an external actor to control the animationTime directly rather
	 * than cycling on a timer
	 */
	public void setControlledAnimation(boolean b) {
		controlled = b;
	}

	/**
	 * Sets the animation time as a fraction of the full animation length
	 * (frame count times frame duration).
	 */
	public void setState(float state) {
		if (animation != null) {
			// state is a fraction of one full play, e.g. 0.5 with 8 frames of 0.1 s sets stateTime
			// to 0.4 s.
			stateTime = frameCount * state * frameDuration;
		}
	}

	public float getState() {
		// Wraps to [0,1) so looping animations report their position within the current cycle.
		// Returns NaN or infinity when no pose is set.
		return (stateTime / (frameCount * frameDuration)) % 1;
	}

	/** Returns the time for a single frame */
	public float getFrameDuration() {
		return frameDuration;
	}

	/**
	 * Add a new pose to the Sprite A pose can have multiple frames and is
	 * hooked up to an animation set
	 */
	public void addAnimation(String pose, TextureAtlas atlas, String prefix,
			float frameDuration) {
		// Gets all the regions that start with the prefix (and assumes the
		// region is SpriteName+Pose+FrameNumber
		this.fileName = prefix;
		// Every region with the prefix becomes one frame, in the order the atlas gives; with no
		// matches the pose has zero frames.
		Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions(prefix);

		// The first pose added becomes the current one. Adding a pose again with the same name
		// replaces it.
		Animation animationlocal = new Animation(frameDuration, regions);

		animations.put(pose, animationlocal);
		frameCounts.put(pose, regions.size);
		frameDurations.put(pose, frameDuration);

		// if we have no current animation then set it to this one!
		if (animation == null)
			setPose(pose);

	}

	/** Set the animation currently being used for this sprite */
	public void setPose(String poseName) {
		// An unknown pose name leaves animation null, which stops updates and makes
		// isAnimationFinished throw.
		animation = animations.get(poseName);
		pose = poseName;

		if (animation != null) {
			animation.setPlayMode(Animation.PlayMode.NORMAL);
			frameCount = frameCounts.get(poseName);
			frameDuration = frameDurations.get(poseName);
		}

	}

	/** Start running one of the sequence poses from the first frame */
	public void startAnimation(String startPose, int playMode) {
		startAnimation(startPose, playMode, 0);

	}

	/**
	 * Start running one of the sequence poses at the given fraction of the
	 * animation
	 */
	public void startAnimation(String startPose, int playMode, float start) {
		setPose(startPose);
		if (animation != null) {
			// Starting a pose resets the speed scale to 1, so scaleFrameDuration must be called
			// after this.
			frameDurationScale = 1.0f;
			animation.setPlayMode(Animation.PlayMode.values()[playMode]);
			stateTime = frameCount * start * frameDuration;
			visible = true;
			// Refreshes the frame at once without advancing time, so the first draw shows the
			// requested start frame.
			update(false);
		} else
			visible = false;

	}

	/**
	 * Set the speed of the animation. The scale will be applied to the speed of
	 * the animation. A scale of 1 will restore the default speed
	 */
	public void scaleFrameDuration(float scale) {
		frameDurationScale = scale;
	}

	public void update() {
		update(true);
	}

	public void update(boolean continueInTime) {
		if (animation != null) {
			// Controlled sprites advance only through setState; raw delta time is used, so a long
			// pause jumps forward by the whole gap.
			if (!controlled && continueInTime)
				stateTime += Gdx.graphics.getRawDeltaTime()
						* frameDurationScale;
			TextureAtlas.AtlasRegion frame = (TextureAtlas.AtlasRegion) animation
					.getKeyFrame(stateTime);

			// calculates the scaled offset caused by the fact that the image
			// has shrinked because of transparent pixels cut off it next frame
			scaledOffsetX = (offsetX * frame.getRegionWidth())
					/ sprite.getAtlasRegion().getRegionWidth();
			scaledOffsetY = (offsetY * frame.getRegionHeight())
					/ sprite.getAtlasRegion().getRegionHeight();
			float scaledOffsetX2 = (((sprite.getAtlasRegion().originalWidth - sprite
					.getAtlasRegion().getRegionWidth()) * Configuration.PIXEL_TO_GAME_UNITS - offsetX)
					* frame.getRegionWidth())
					/ sprite.getAtlasRegion().getRegionWidth();
			float scaledOffsetY2 = (((sprite.getAtlasRegion().originalHeight - sprite
					.getAtlasRegion().getRegionHeight()) * Configuration.PIXEL_TO_GAME_UNITS - offsetY)
					* frame.getRegionHeight())
					/ sprite.getAtlasRegion().getRegionHeight();

			sprite.setRegion(frame);

			// new size is then offsets + image size
			sprite.setSize(scaledOffsetX + scaledOffsetX2 + frame.getRegionWidth()
					* Configuration.PIXEL_TO_GAME_UNITS, scaledOffsetY + scaledOffsetY2 + frame.getRegionHeight()
					* Configuration.PIXEL_TO_GAME_UNITS);

			// Moves the sprite by the frame's trim offset and shifts its origin back by the same
			// amount, so it still turns around the point set with setOrigin.
			positionOffset.x = frame.offsetX * Configuration.PIXEL_TO_GAME_UNITS - scaledOffsetX;
			positionOffset.y = frame.offsetY * Configuration.PIXEL_TO_GAME_UNITS - scaledOffsetY;
			sprite.setPosition(position.x + positionOffset.x, position.y
					+ positionOffset.y);
			sprite.setOrigin(origin.x - positionOffset.x, origin.y
					- positionOffset.y);
		}
	}

	public void draw(SpriteBatch batch) {
		if (sprite != null && visible) {
			if (repeat)
				drawRepeat(batch);
			else
				sprite.draw(batch);
		}
	}

	private void drawRepeat(SpriteBatch batch) {
		float width = sprite.getWidth();
		float height = sprite.getHeight();
		float u = sprite.getU();
		float u2 = sprite.getU2();
		float v = sprite.getV();
		float v2 = sprite.getV2();

		// Whole tiles plus a fraction per axis, e.g. repeat width 5 over tile width 2 gives 2 full
		// tiles and a 0.5 partial one.
		float ratiox = repeatWidth / width;
		int xs = (int) ratiox;
		float xp = ratiox - xs;

		float ratioy = repeatHeight / height;
		int ys = (int) ratioy;
		float yp = ratioy - ys;

		final float rotation = (float) Math.toRadians(sprite.getRotation());
		for (int y = 0; y < ys; y++) {
			drawRepeatRow(batch, xs, width, height, xp, u, u2, rotation);
			sprite.translate((float) Math.sin(rotation) * height,
					(float) Math.cos(rotation) * height);
		}

		// The last row is cut to the leftover height, with V trimmed to match so the texture is
		// cropped, not squashed; V and size are restored afterwards.
		sprite.setSize(width, height * yp);
		sprite.setV(v2 - (v2 - v) * yp);
		drawRepeatRow(batch, xs, width, height * yp, xp, u, u2, rotation);
		sprite.setV(v);
		sprite.setSize(width, height);

		// Steps back the ys rows the loop moved, so the sprite ends where it started.
		sprite.translate(-(float) Math.sin(rotation) * height * ys,
				-(float) Math.cos(rotation) * height * ys);

	}

	private void drawRepeatRow(SpriteBatch batch, int xs, float width,
			float height, float xp, float u, float u2, final float rotation) {
		for (int x = 0; x < xs; x++) {
			sprite.draw(batch);
			sprite.translate((float) Math.cos(rotation) * width,
					(float) Math.sin(rotation) * width);
		}

		// The partial tile narrows U2 to match its width; size and U2 are put back before the row
		// returns.
		sprite.setSize(width * xp, height);
		sprite.setU2((u2 - u) * xp + u);

		sprite.draw(batch);

		sprite.setU2(u2);
		sprite.setSize(width, height);

		// Steps back the xs tiles the loop moved along.
		sprite.translate(-(float) Math.cos(rotation) * width * xs,
				-(float) Math.sin(rotation) * width * xs);
	}

	// Getters and Setters that pass calls to the sprite
	public void setPosition(float x, float y) {
		position.set(x, y);
		float rotation = sprite.getRotation();

		// Rotates the trim offset by the sprite's rotation so the drawn position follows a rotated
		// sprite.
		sprite.setPosition(x + MathUtils.cosDeg(rotation) * positionOffset.x
				+ MathUtils.sinDeg(rotation) * positionOffset.y, y
				+ MathUtils.sinDeg(rotation) * positionOffset.x
				+ MathUtils.cosDeg(rotation) * positionOffset.y);
	}

	public void setScale(float x, float y) {
		sprite.setScale(x, y);
	}

	public float getScaleX() {
		return sprite.getScaleX();
	}

	public float getScaleY() {
		return sprite.getScaleY();
	}

	public void setSize(float x, float y) {
		sprite.setSize(x, y);
	}

	/**
	 * Any repeat setter turns tiled drawing on, and there is no call here that turns it off.
	 */
	public void setRepeatSize(float x, float y) {
		repeat = true;
		repeatWidth = x;
		repeatHeight = y;
	}

	public void setRepeatWidth(float x) {
		repeat = true;
		repeatWidth = x;
	}

	public void setRepeatHeight(float y) {
		repeat = true;
		repeatHeight = y;
	}

	public float getRotation() {
		return sprite.getRotation();
	}

	public void setRotation(float angle) {
		sprite.setRotation(angle);
	}

	public void setOrigin(float x, float y) {
		origin.set(x, y);
		sprite.setOrigin(x, y);
	}

	public float getOriginX() {
		return sprite.getOriginX();
	}

	public float getOriginY() {
		return sprite.getOriginY();
	}

	public float getX() {
		return sprite.getX();
	}

	public float getY() {
		return sprite.getY();
	}

	/**
	 * Reports the untrimmed size in units, not the size of the current frame.
	 */
	public float getWidth() {
		return sprite.getAtlasRegion().originalWidth * Configuration.PIXEL_TO_GAME_UNITS;
	}

	public float getHeight() {
		return sprite.getAtlasRegion().originalHeight * Configuration.PIXEL_TO_GAME_UNITS;
	}

	public Rectangle getBoundingRectangle() {
		return sprite.getBoundingRectangle();
	}

	public void setColor(Color tint) {
		sprite.setColor(tint);
	}

	public void setColor(float r, float g, float b, float a) {
		sprite.setColor(r, g, b, a);
	}

	public void setColor(float colorBits) {
		sprite.setPackedColor(colorBits);
	}

	public boolean isAnimationFinished() {
		return animation.isAnimationFinished(stateTime);
	}
}
