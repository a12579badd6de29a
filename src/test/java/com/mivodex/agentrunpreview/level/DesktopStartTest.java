/*
 * Drives a running desktop game through GameRunner's window input: it waits for the preview
 * screen, clicks into the third level, swipes at a door, plays to the game-over overlay and clicks
 * its buttons, or presses BackSpace to leave. All tests share one StuntRun that is started once.
 * The level is left after each test, so that startLevel can wait for the preview screen again.
 * Game state is read inside call and polled with waitFor, and private fields are read by
 * reflection through field.
 */
package com.mivodex.agentrunpreview.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.gameobjects.Door;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.screens.GameScreen;
import com.mivodex.agentrunpreview.screens.PreviewMenuScreen;
import com.mivodex.agentrunpreview.util.VectorUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The desktop start: the preview screen, a click that plays the third level, and a run to its end.
 */
public class DesktopStartTest {
    /**
     * Shared by every test; startGame sets it once for the class.
     */
    private static StuntRun game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameRunner.start();
    }

    @After
    public void leaveLevel() throws Exception {
        // Returns the game to the preview screen, which the next test's startLevel waits for.
        GameRunner.leaveLevel();
    }

    /**
     * Starts a level with one click on the preview screen and returns it once the player has run
     * past position 1, so the run has really begun.
     */
    private static Level startLevel() throws Exception {
        waitFor("the preview screen", () -> game.getScreen() instanceof PreviewMenuScreen);
        // A click on the preview screen is what starts the level; the asserts below check that it
        // is the third one.
        GameRunner.click(640, 360);
        waitFor("the level", () -> game.getScreen() instanceof GameScreen && game.getActiveLevel() != null
                && game.getActiveLevel().getPlayController().getPlayerPosition() > 1);
        return call(() -> game.getActiveLevel());
    }

    /**
     * Reads a private field declared on type, which may be a superclass of the object's runtime
     * class.
     */
    private static Object field(Object object, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void previewScreenRunsTheCharacter() throws Exception {
        waitFor("the preview screen", () -> game.getScreen() instanceof PreviewMenuScreen);
        // playerPos is private to PreviewMenuScreen, so it is read by reflection; the wait below
        // passes as soon as the value differs from this first reading.
        float first = call(() -> (Float) field(game.getScreen(), PreviewMenuScreen.class, "playerPos"));
        waitFor("the character to move", () -> (Float) field(game.getScreen(), PreviewMenuScreen.class, "playerPos") != first);
    }

    @Test
    public void clickOnSplashRunsTheThirdLevelOverFloors() throws Exception {
        Level level = startLevel();
        // Index 2 of the configured levels is the third level.
        assertEquals(game.getConfiguration().getLevels().get(2).getId(), level.getId());
        float start = call(() -> level.getPlayController().getPlayerPosition());
        // Requires more than 5 units of progress, so that a single frame of movement does not
        // count.
        waitFor("the player to run", () -> level.getPlayController().getPlayerPosition() > start + 5);
        assertTrue(call(() -> !level.getPlayLayer().floors.isEmpty() && !level.getPlayLayer().backgrounds.isEmpty()));
    }

    @Test
    public void swipeRightOpensTheDoorAhead() throws Exception {
        Level level = startLevel();
        // A one-element array, so the lambda below can store the door it finds.
        Door[] door = new Door[1];
        waitFor("a door on screen", () -> {
            float player = level.getPlayController().getPlayerPosition();
            // Keeps only a door 4 to 9 units ahead of the player, near enough to be on screen and
            // far enough to be swiped before the player reaches it.
            for (GameObject object : level.getPlayLayer().getGameObjects())
                if (object instanceof Door && object.getPosition().x > player + 4 && object.getPosition().x < player + 9)
                    door[0] = (Door) object;
            return door[0] != null;
        });
        Vector2 screen = call(() -> {
            // Moves the game camera to the layer's camera first, so that worldToScreen maps the
            // door where it is drawn.
            game.setCameraPosition(level.getPlayLayer().getCameraPosition());
            game.getCamera().update();
            Vector2 center = door[0].getTouchBoundingRect().getCenter(new Vector2());
            return VectorUtils.worldToScreen(game, center, new Vector2());
        });
        // Turns the y from worldToScreen into a window y counted down from the top of the
        // viewport; for example viewportY 0, height 720 and screen y 200 give 520.
        int y = game.getConfiguration().viewportY + game.getConfiguration().viewportHeight - (int) screen.y;
        // A horizontal swipe to the right across the door's touch centre, from 150 pixels left of
        // it to 100 pixels right.
        GameRunner.swipe((int) screen.x - 150, y, (int) screen.x + 100, y);
        waitFor("the door to open", () -> (Boolean) field(door[0], Door.class, "isOpen"));
    }

    private static List<Button> runToGameOver(Level level) throws Exception {
        // Also waits for the overlay's input processor, because until it is added the buttons
        // would not receive the clicks.
        waitFor("the game-over overlay", () -> level.getPlayController().isGameOver() && level.previewGameOverOverlayInputProcessorAdded);
        return call(() -> {
            List<Button> buttons = new ArrayList<>();
            // Buttons come out depth first in child order; the tests use index 0 as restart and
            // indexes 1 and 2 as the two page buttons.
            collectButtons(level.previewGameOverOverlay.getRoot(), buttons);
            return buttons;
        });
    }

    /**
     * Does not descend into a Button, so any button nested inside another is not collected.
     */
    private static void collectButtons(Group group, List<Button> buttons) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Button)
                buttons.add((Button) actor);
            else if (actor instanceof Group)
                collectButtons((Group) actor, buttons);
        }
    }

    private static void clickButton(Level level, Button button) throws Exception {
        // Maps the button's centre from its local coordinates to the stage and then to the screen,
        // where GameRunner clicks.
        Vector2 screen = call(() -> level.previewGameOverOverlay.stageToScreenCoordinates(
                button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2))));
        GameRunner.click((int) screen.x, (int) screen.y);
    }

    @Test
    public void runEndsAtAnObstacleAndPlayRestarts() throws Exception {
        Level level = startLevel();
        List<Button> buttons = runToGameOver(level);
        clickButton(level, buttons.get(0));
        waitFor("the restart", () -> !level.getPlayController().isGameOver() && !level.previewGameOverOverlayInputProcessorAdded);
        // A position below 10 shows that the run started over instead of going on.
        assertTrue(call(() -> level.getPlayController().getPlayerPosition() < 10));
    }

    @Test
    public void gameOverButtonsOpenFacebookAndWeb() throws Exception {
        Level level = startLevel();
        List<String> opened = new ArrayList<>();
        call(() -> {
            // Replaces URL opening with adding to the list, so the two clicks record their
            // addresses instead of opening pages.
            game.setURLUtils(opened::add);
            return null;
        });
        List<Button> buttons = runToGameOver(level);
        clickButton(level, buttons.get(1));
        clickButton(level, buttons.get(2));
        // The clicks are handled asynchronously, so the test polls until both addresses have
        // arrived before it checks them.
        waitFor("both pages", () -> opened.size() == 2);
        assertTrue(opened.get(0).contains("facebook.com"));
        assertFalse(opened.get(1).contains("facebook.com"));
    }

    @Test
    public void backspaceLeavesTheLevelForThePreviewScreen() throws Exception {
        startLevel();
        GameRunner.key("BackSpace");
        // Leaving needs both the preview screen and a cleared active level.
        waitFor("the preview screen", () -> game.getScreen() instanceof PreviewMenuScreen && game.getActiveLevel() == null);
    }
}
