/*
 * Base for sprite objects that react to touch. A touch rectangle is derived lazily from the first
 * sprite, rotated with the object and grown by touchOversize on every side. isTouchCollision tests
 * the gesture processor's current point, and the segment from its previous point, against that
 * rectangle. The directional stroke queries combine that hit with the processor's stroke
 * direction, and update turns continuous contact into a one-frame gotTouched flag. When the
 * tutorial manager asks for it, a finger sprite and a stroke trail loop across the rectangle in
 * the direction given by getGesture, drawn on two extra render levels until dismissTutorial is
 * called.
 */
package com.mivodex.agentrunpreview.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.AnimatedSprite;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.TutorialManager;
import com.mivodex.agentrunpreview.generators.descriptors.GameObjectDescriptor;
import com.mivodex.agentrunpreview.input.Stroke;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.util.BoundingBoxUtils;
import com.mivodex.agentrunpreview.util.Intersections;

public class TouchableSpriteObject extends SpriteObject {

    public static final String TAG = TouchableSpriteObject.class.getName();

    /**
     * Cached in world units; it is rebuilt by getTouchBoundingRect whenever
     * touchBoundingInitialized is false, and shifted in place by setPosition.
     */
    protected Rectangle touchBoundingRect = new Rectangle();
    protected Vector2 touchBoundingSize = new Vector2();
    protected Vector2 touchBoundingCenter = new Vector2();
    protected boolean touchBoundingInitialized = false;
    /**
     * Margin added on each side of the touch rectangle: the default 1 × 1 makes a 2 × 1 sprite
     * answer touches in a 4 × 3 area.
     */
    protected Vector2 touchOversize = new Vector2(1, 1);

    protected boolean gotTouchedLastFrame = false;
    /**
     * True only on the first frame of a contact, the rising edge of isTouchCollision.
     */
    protected boolean gotTouched = false;

    protected boolean showTutorial;
    /**
     * Start and end of the tutorial stroke, relative to the lower-left corner of the touch
     * rectangle, set in init from getGesture.
     */
    protected Vector2 tutorialStrokeFrom = new Vector2();
    protected Vector2 tutorialStrokeTo = new Vector2();

    protected float tutorialShowTime = 0.5f;
    protected float tutorialFadeTime = 0.5f;
    /**
     * Counts down; starting at zero makes the first update move straight into the sweep phase.
     */
    private float tutorialTimer = 0;
    /**
     * 0 fade in, 1 sweep, 2 fade out, then back to 0.
     */
    private int tutorialAnimationPhase = 0;

    /**
     * Offset from the stroke point to where the finger sprite is drawn.
     */
    private Vector2 tutorialFingerOffset = new Vector2(-0.3125f, -1.9375f);
    private Vector2 strokeScreenPosition = new Vector2();


    private AnimatedSprite tutorialFinger;

    private Stroke stroke;



    public TouchableSpriteObject(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        // Two extra render levels, so draw is called separately for the stroke and for the finger.
        addRenderLevel(TutorialManager.TUTORIAL_STROKE_RENDER_LEVEL);
        addRenderLevel(TutorialManager.TUTORIAL_FINGER_RENDER_LEVEL);


        tutorialFinger = new AnimatedSprite(layer.getLevel().getTextureAtlas(),"tutorial/finger");

        stroke = new Stroke(game, layer.getLevel().getTextureAtlas());
    }


    @Override
    public void init(float relativePositionX, boolean onUpperLevel) {
        super.init(relativePositionX, onUpperLevel);

        gotTouchedLastFrame = false;
        gotTouched = false;

        // Asked per descriptor class, the same key that dismissTutorial reports back.
        showTutorial = game.getGameState().getTutorialManager().showTutorial(getGameObjectDescriptor().getClass());

        // start and end of the tutorial stroke, relative to the touch bounding rect
        switch (getGesture()) {
            // A tap shows the stroke starting and ending at the centre, so the finger stays still.
            case TutorialManager.TUTORIAL_GESTURE_TOUCH:
                tutorialStrokeFrom.set(getTouchBoundingRect().getWidth() * 0.5f, getTouchBoundingRect().getHeight() * 0.5f);
                tutorialStrokeTo.set(getTouchBoundingRect().getWidth() * 0.5f, getTouchBoundingRect().getHeight() * 0.5f);
                break;
            // Left runs from the right edge to the left edge at mid-height; up runs from bottom to
            // top, and the other cases follow the same pattern.
            case TutorialManager.TUTORIAL_GESTURE_LEFT:
                tutorialStrokeFrom.set(getTouchBoundingRect().getWidth(), getTouchBoundingRect().getHeight() * 0.5f);
                tutorialStrokeTo.set(0, getTouchBoundingRect().getHeight() * 0.5f);
                break;
            case TutorialManager.TUTORIAL_GESTURE_UP:
                tutorialStrokeFrom.set(getTouchBoundingRect().getWidth() * 0.5f, 0);
                tutorialStrokeTo.set(getTouchBoundingRect().getWidth() * 0.5f, getTouchBoundingRect().getHeight());
                break;
            case TutorialManager.TUTORIAL_GESTURE_RIGHT:
                tutorialStrokeFrom.set(0, getTouchBoundingRect().getHeight() * 0.5f);
                tutorialStrokeTo.set(getTouchBoundingRect().getWidth(), getTouchBoundingRect().getHeight() * 0.5f);
                break;
            case TutorialManager.TUTORIAL_GESTURE_DOWN:
                tutorialStrokeFrom.set(getTouchBoundingRect().getWidth() * 0.5f, getTouchBoundingRect().getHeight());
                tutorialStrokeTo.set(getTouchBoundingRect().getWidth() * 0.5f, 0);
                break;
        }

    }

    @Override
    public void update() {
        super.update();

        // Contact that starts this frame sets gotTouched, and contact held over from the previous
        // frame clears it, so holding a finger down reports one touch.
        if (isTouchCollision() && !gotTouchedLastFrame)
            gotTouched = true;
        else
            gotTouched = false;

        // Stored after the test, so the next frame compares against this frame.
        gotTouchedLastFrame = isTouchCollision();

        if (showTutorial)
            updateTutorial();
    }

    protected void updateTutorial() {
        float phase = 0, alpha = 0;
        // The three phase blocks are plain ifs, not else-ifs, so when one phase's timer runs out
        // the next phase runs its first step in the same frame.
        tutorialTimer -= Gdx.graphics.getRawDeltaTime();

        if (tutorialAnimationPhase == 0) {
            if (tutorialTimer > 0) {
                phase = 0;
                // Fade in: alpha rises from 0 to 1 as the timer falls, and the trail is reset each
                // frame so nothing shows before the sweep.
                alpha = 1 - tutorialTimer / tutorialShowTime;
                stroke.reset();
            }
            else {
                tutorialAnimationPhase = 1;
                tutorialTimer = tutorialShowTime;
            }
        }
        if (tutorialAnimationPhase == 1) {
            if (tutorialTimer > 0) {
                // Sweep: phase goes from 0 to 1 over tutorialShowTime. With 0.5 s and 0.25 s left,
                // phase = 0.5 and the point lies midway between the stroke's start and end.
                phase = 1- tutorialTimer / tutorialShowTime;
                alpha = 1;
                strokeScreenPosition.set( getTouchBoundingRect().x + tutorialStrokeFrom.x * (1- phase ) + tutorialStrokeTo.x * phase,
                                          getTouchBoundingRect().y + tutorialStrokeFrom.y * (1- phase ) + tutorialStrokeTo.y * phase);
                stroke.addPosition(strokeScreenPosition.x, strokeScreenPosition.y);
            }
            else {
                stroke.setInactive();
                tutorialAnimationPhase = 2;
                tutorialTimer = tutorialFadeTime;
            }
        }
        if (tutorialAnimationPhase == 2) {
            if (tutorialTimer > 0) {
                phase = 1;
                // Fade out: alpha falls from 1 toward 0 while the finger rests at the end point.
                alpha = tutorialTimer / tutorialShowTime;
            }
            else {
                tutorialAnimationPhase = 0;
                // The next fade-in starts its countdown from tutorialFadeTime.
                tutorialTimer = tutorialFadeTime;
            }
        }

        tutorialFinger.setColor(1, 1, 1, alpha);
        // The finger follows the same interpolated point as the trail, shifted by
        // tutorialFingerOffset.
        tutorialFinger.setPosition(getTouchBoundingRect().x + tutorialFingerOffset.x + tutorialStrokeFrom.x * (1- phase ) + tutorialStrokeTo.x * phase,
                                   getTouchBoundingRect().y + tutorialFingerOffset.y + tutorialStrokeFrom.y * (1- phase ) + tutorialStrokeTo.y * phase);

        // The stroke is given the distance the level moves this frame: raw delta time × play
        // controller speed.
        float deltaX = Gdx.graphics.getRawDeltaTime() * layer.getLevel().getPlayController().getSpeed();
        stroke.update(deltaX);
    }

    /**
     * Subclasses override this to choose the gesture the tutorial shows; the default is a right
     * stroke.
     */
    protected int getGesture() {
        return TutorialManager.TUTORIAL_GESTURE_RIGHT;
    }


    @Override
    public void draw(int renderLevel) {
        super.draw(renderLevel);

        if (showTutorial)
            drawTutorial(renderLevel);
    }

    protected void drawTutorial(int renderLevel) {
        if (renderLevel == TutorialManager.TUTORIAL_STROKE_RENDER_LEVEL) {
            // The sprite batch is ended before the stroke draws and begun again afterwards, so the
            // stroke is not drawn inside an open batch.
            game.getSpriteBatch().end();
            stroke.draw();
            game.getSpriteBatch().begin();
        }

        if (renderLevel == TutorialManager.TUTORIAL_FINGER_RENDER_LEVEL) {
            tutorialFinger.draw(game.getSpriteBatch());
        }
    }

    public boolean gotTouched() {
        return gotTouched;
    }



    public Rectangle getTouchBoundingRect() {
        // Built only once a sprite exists; until then the rectangle keeps its earlier or zero
        // values.
        if (sprites.size() >= 1 && !touchBoundingInitialized) {
            touchBoundingInitialized = true;

            // Taken from the first sprite only. A 2 × 1 sprite at (3, 4) with oversize 1 ends up
            // at (2, 3) with size 4 × 3 once expanded.
            touchBoundingRect.set(sprites.get(0).getX(), sprites.get(0).getY(),
                                  sprites.get(0).getWidth(), sprites.get(0).getHeight());

            // Rotation is applied before the margin, so the oversize is added around the rotated
            // box.
            BoundingBoxUtils.rotateBoundingBox(touchBoundingRect, origin, getRotation());

            touchBoundingRect.set(touchBoundingRect.getX() - touchOversize.x, touchBoundingRect.getY() - touchOversize.y,
                                  touchBoundingRect.getWidth() + 2*touchOversize.x, touchBoundingRect.getHeight() + 2 * touchOversize.y );
        }

        return touchBoundingRect;
    }

    public void setTouchOversize(float x, float y) {
        touchOversize.set(x, y);
        touchBoundingInitialized = false;
    }

    public boolean isTouchCollision() {

        boolean result = false;

        // No hit while nothing touches the screen.
        if (layer.getLevel().getGestureProcessor().isTouched()) {

            Rectangle boundingRect = getTouchBoundingRect();

            Vector2 previous = layer.getLevel().getGestureProcessor().getPreviousPosition();
            Vector2 current = layer.getLevel().getGestureProcessor().getCurrentPosition();

            // The segment test catches a fast swipe whose previous and current points lie on
            // opposite sides of the rectangle with neither point inside it.
            if (boundingRect.contains(current) || isLineIntersection(previous, current))
                result =  true;
        }

        return result;
    }

    /**
     * True only on the frame the touch began, and only if that touch hits.
     */
    public boolean isTouchDown() { return layer.getLevel().getGestureProcessor().gotTouchDown() ? isTouchCollision() : false;  }

    public boolean isTouchUp() {
        // Runs once the finger is lifted, testing the last reported position and segment against
        // the rectangle.
        if (!layer.getLevel().getGestureProcessor().isTouched()) {

            Vector2 touchPos = layer.getLevel().getGestureProcessor().getCurrentPosition();
            Rectangle boundingRect = getTouchBoundingRect();

            Gdx.app.log(TAG, "touchPos = " + touchPos.x + ", " + touchPos.y);

            Vector2 previous = layer.getLevel().getGestureProcessor().getPreviousPosition();
            Vector2 current = layer.getLevel().getGestureProcessor().getCurrentPosition();

            if (boundingRect.contains(touchPos) || isLineIntersection(previous, current))
                return true;
        }

        return false;
    }

    /**
     * Each stroke query needs the processor to report that direction and the touch to hit the
     * rectangle in the same frame.
     */
    public boolean isTouchRightStroke() {
        return layer.getLevel().getGestureProcessor().isTouchRightStroke() ? isTouchCollision() : false;
    }

    public boolean isTouchLeftStroke() {
        return layer.getLevel().getGestureProcessor().isTouchLeftStroke() ? isTouchCollision() : false;
    }

    public boolean isTouchDownStroke() {
        return layer.getLevel().getGestureProcessor().isTouchDownStroke() ? isTouchCollision() : false;
    }

    public boolean isTouchUpStroke() {
        return layer.getLevel().getGestureProcessor().isTouchUpStroke()  ? isTouchCollision() : false;
    }

    public boolean isLineIntersection(Vector2 previousPos, Vector2 currentPos) {
        // Reuses the center and size vectors, so each call allocates nothing.
        return Intersections.intersectLineRectangle(previousPos, currentPos,
                                                    getTouchBoundingRect().getCenter(touchBoundingCenter),
                                                    getTouchBoundingRect().getSize(touchBoundingSize));
    }

    @Override
    public void setPosition(float x, float y) {
        // Offset of the unexpanded rectangle from the object position, measured before moving; the
        // oversize terms cancel when it is reapplied. Position (0, 0) with rect x -1 and oversize
        // 1 gives offset 0, so moving to (5, 0) puts rect x at 4.
        float touchOffsetX = touchBoundingRect.getX() + touchOversize.x - getPosition().x;
        float touchOffsetY = touchBoundingRect.getY() + touchOversize.y - getPosition().y;

        super.setPosition(x, y);

        touchBoundingRect.setPosition(x + touchOffsetX - touchOversize.x, y + touchOffsetY - touchOversize.y);
    }


    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);

        // Makes the rectangle rebuild with the new rotation on its next access.
        touchBoundingInitialized = false;
    }


    @Override
    protected void drawDebug() {
        super.drawDebug();

        game.getSpriteBatch().end();
        Gdx.gl20.glLineWidth(1);

        if (shapeRenderer == null) { shapeRenderer = new ShapeRenderer(); }

        shapeRenderer.setProjectionMatrix(game.getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(0,1,0,1);
        // getTouchBoundingRect is called first, so the fields read after it are already built.
        shapeRenderer.rect(getTouchBoundingRect().x, touchBoundingRect.y, touchBoundingRect.width, touchBoundingRect.height);

        shapeRenderer.end();

        game.getSpriteBatch().begin();
    }

    public void dismissTutorial() {
        showTutorial = false;
        // Records this descriptor class as interacted with; it is the same class that init passes
        // when asking whether to show the tutorial.
        game.getGameState().getTutorialManager().setInteractedObject(getGameObjectDescriptor().getClass());
    }

}
