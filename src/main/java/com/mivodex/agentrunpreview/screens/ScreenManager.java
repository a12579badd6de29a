package com.mivodex.agentrunpreview.screens;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.screens.transition.FadeInOutTransitionEffect;
import com.mivodex.agentrunpreview.screens.transition.TransitionEffect;
import com.mivodex.agentrunpreview.screens.transition.TransitionScreen;
import com.mivodex.agentrunpreview.screens.transition.TransitionableScreen;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

/**
 * Screen manager knows which screen is shown.
 * This class also provides methods for easy transitions between screens.
 */
public class ScreenManager {


    /**
     * Total transition length; the fade out and fade in each take half of it.
     */
    private static final float TRANSITION_DURATION = 1f;

    public static final String TAG = ScreenManager.class.getName();

    private StuntRun game;

    private TransitionableScreen currentScreen = null;
    private TransitionableScreen nextScreenToShow;

    private Stack<TransitionableScreen> screenStack = new Stack<TransitionableScreen>();

    private ArrayList<TransitionEffect> fadeInFadeOutEffects = new ArrayList<TransitionEffect>();

    private FadeInOutTransitionEffect fadeOutTransitionEffect;
    private FadeInOutTransitionEffect fadeInTransitionEffect;

    private boolean mTransitionActive = false;
    private TransitionScreen transitionScreen;
    private boolean startAnimation = false;

    public ScreenManager(StuntRun game) {
        this.game = game;

        fadeOutTransitionEffect = new FadeInOutTransitionEffect(game, false);
        fadeInTransitionEffect = new FadeInOutTransitionEffect(game, true);

        fadeOutTransitionEffect.setDuration(TRANSITION_DURATION / 2);
        fadeInTransitionEffect.setDuration(TRANSITION_DURATION / 2);

        fadeInFadeOutEffects.add(fadeOutTransitionEffect);
        fadeInFadeOutEffects.add(fadeInTransitionEffect);

        transitionScreen = new TransitionScreen(game);
    }

    /**
     * Generates new screen using reflection. Returns null if it cant
     * @param screenType 'TiledMapScreen.class', for example
     * @return Screen
     */
    private TransitionableScreen generateScreen(Class<?> screenType) {
        // Picks the no-argument constructor. If there is none, the last constructor is used,
        // newInstance fails and null is returned.
        Constructor<?>[] ctors = screenType.getDeclaredConstructors();
        Constructor ctor = null;
        for (int i = 0; i < ctors.length; i++) {
            ctor = ctors[i];
            if (ctor.getGenericParameterTypes().length == 0)
                break;
        }
        TransitionableScreen screen = null;
        try {
            // This makes non-public constructors usable.
            ctor.setAccessible(true);
            screen = (TransitionableScreen)ctor.newInstance();
        } catch (Exception e) {
        }
        return screen;
    }

    /**
     * Creates the screen, starts loading it and transitions to it.
     * When a screen is already shown, the fade out and fade in effects
     * are played through the transition screen.
     * @param screenType 'TiledMapScreen.class', for example
     * @param parameters 'key, value'-map with parameters for the new screen
     */

    public void showScreen (Class<?> screenType, Map<String, Object> parameters) {
        showScreen(screenType, parameters, true);
    }

    public void showScreen (Class<?> screenType, Map<String, Object> parameters, boolean addToStack) {
        TransitionableScreen nextScreen = generateScreen(screenType);

        // The null check only covers parameters; a null screen from generateScreen fails here.
        if (parameters != null) {
            nextScreen.setParameters(parameters);
        }

        showScreen(nextScreen, addToStack);
    }

    public void showScreen (TransitionableScreen nextScreen) {
        showScreen(nextScreen, true);
    }

    public void showScreen (TransitionableScreen nextScreen, boolean addToStack) {
        // Calls during a transition are dropped entirely, including the push to the stack.
        if (mTransitionActive) {
            // ignore input when transitioning
            return;
        }
        // The current screen is pushed before switching so the back button can return to it; back
        // navigation passes false so it does not push again.
        if (currentScreen != null && addToStack) {
            screenStack.push(currentScreen);
        }

        fadeOutTransitionEffect.reset();
        fadeInTransitionEffect.reset();

        // With a current screen, the transition screen plays the fades. On the first call the
        // screen waits in nextScreenToShow until its assets are loaded.
        if (currentScreen != null) {
            mTransitionActive = true;
            transitionScreen.init(currentScreen, nextScreen, fadeInFadeOutEffects);
            game.setScreen(transitionScreen);
        } else {
            nextScreenToShow = nextScreen;
        }

        game.getGoogleAnalyticsService().reportNewScreen(nextScreen);
        // Load only queues assets; render later shows the screen once the asset manager reports it
        // is done.
        nextScreen.load(game);
    }

    public void render () {
        // update() returns true only when every queued asset has loaded, so the switch waits for
        // that.
        if (game.getAssetManager().update()) {
            // checking to see if all resources have been loaded, if so then we show the nextScreenToShow
            if (nextScreenToShow != null) {
                game.setScreen(nextScreenToShow);
                currentScreen = nextScreenToShow;
                // Clearing this flag here is what allows the next showScreen call to go through.
                mTransitionActive = false;
            }
            nextScreenToShow = null;
        }
    }

    public void update () {

    }

    public void handleBackButton() {
        if (mTransitionActive || currentScreen == null) {
            return;
        }

        // The screen can consume the back press itself; otherwise the previous screen is restored,
        // or the app exits when the stack is empty.
        if (!currentScreen.handleBackButton()) {
            if (!screenStack.isEmpty()) {
                showScreen(screenStack.pop(), false);
            } else {
                // The assets are disposed before exiting because no other screen will use them.
                game.getAssetManager().dispose();
                Gdx.app.exit();
            }
        }
    }

    /**
     * Calls 'pause' method on a current screen
     */
    public void pause() {
        if (currentScreen != null)
            currentScreen.pause();
    }

    /**
     * Calls 'resume' method on a current screen
     */
    public void resume() {
        if (currentScreen != null)
            currentScreen.resume();
    }

    /**
     * Called when the screen window is resized
     * @param width new screen width
     * @param height new screen height
     */
    public void resize (int width, int height) {
        if (currentScreen != null)
            currentScreen.resize(width, height);
    }

    public TransitionableScreen getNextScreenToShow() {
        return nextScreenToShow;
    }

    public void setNextScreenToShow(TransitionableScreen nextScreenToShow) {
        this.nextScreenToShow = nextScreenToShow;
    }
}
