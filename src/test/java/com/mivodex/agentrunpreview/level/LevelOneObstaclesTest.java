/*
 * Drives level one of a running StuntRun through GameRunner, with one test per obstacle kind. Each
 * test starts a run and waits with ahead until a matching object is a few metres in front of the
 * player. It then taps, swipes or holds that object as a player would and checks the object's
 * flags and the run's outcome. Flags and counters are read through GameplayTest.field. Screen
 * places come from projecting each object's touch rect after the camera is set to the play
 * layer's. One game is shared by all tests and the level is left after each one; the tests whose
 * obstacle can be missed try over up to five runs.
 */
package com.mivodex.agentrunpreview.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mivodex.agentrunpreview.GameState;
import com.mivodex.agentrunpreview.PlayController;
import com.mivodex.agentrunpreview.artifacts.PaintingObject;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.gameobjects.Door;
import com.mivodex.agentrunpreview.gameobjects.Dynamite;
import com.mivodex.agentrunpreview.gameobjects.HeapOfCrates;
import com.mivodex.agentrunpreview.gameobjects.Hook;
import com.mivodex.agentrunpreview.gameobjects.GameObject;
import com.mivodex.agentrunpreview.gameobjects.GameObjectsCollection;
import com.mivodex.agentrunpreview.gameobjects.hedge.Hedge;
import com.mivodex.agentrunpreview.gameobjects.hedge.HedgeCollection;
import com.mivodex.agentrunpreview.gameobjects.RollUpDoor;
import com.mivodex.agentrunpreview.gameobjects.TouchableSpriteObject;
import com.mivodex.agentrunpreview.gameobjects.Window;
import com.mivodex.agentrunpreview.gameobjects.coinbag.CoinBag;
import com.mivodex.agentrunpreview.gameobjects.crate.CrateCollection;
import com.mivodex.agentrunpreview.gameobjects.crate.CrateRope;
import com.mivodex.agentrunpreview.gameobjects.dog.Bone;
import com.mivodex.agentrunpreview.gameobjects.dog.Dog;
import com.mivodex.agentrunpreview.gameobjects.dog.DogBoneCollection;
import com.mivodex.agentrunpreview.gameobjects.gadgets.PlayerAnimator;
import com.mivodex.agentrunpreview.gameobjects.swingingLog.SwingingLog;
import com.mivodex.agentrunpreview.gameobjects.swingingLog.SwingingLogCollection;
import com.mivodex.agentrunpreview.gameobjects.zipLine.ZipLine;
import com.mivodex.agentrunpreview.screens.GameScreen;
import com.mivodex.agentrunpreview.screens.PreviewMenuScreen;
import com.mivodex.agentrunpreview.util.PreferencesUtil;
import com.mivodex.agentrunpreview.util.VectorUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static com.mivodex.agentrunpreview.level.GameplayTest.field;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Level 1 runs through StuntRun: obstacles met, touched or swiped as a player would.
 */
public class LevelOneObstaclesTest {
    /**
     * Set once before all tests and used by every helper to reach the camera, the player and the
     * window's viewport.
     */
    private static StuntRun game;

    @BeforeClass
    public static void startGame() throws Exception {
        GameplayTest.startGame();
        game = GameRunner.start();
    }

    @After
    public void leaveLevel() throws Exception {
        // Runs after every test, including failed ones, so each test begins its own level.
        GameRunner.leaveLevel();
    }

    private static Level play() throws Exception {
        // Index 0 is the level every test in this class plays, and each test makes its own call.
        return GameplayTest.play(0);
    }

    /** Waits for an enabled object of the type between lo and hi metres ahead of the player, looking into collections. */
    @SuppressWarnings("unchecked")
    private static <T extends GameObject> T ahead(Level level, Class<T> type, float lo, float hi) throws Exception {
        // Collects matches across polls, but the callable returns true as soon as the list holds
        // one. Its first element is therefore a match from the poll that ended the wait.
        List<T> found = new ArrayList<T>();
        java.util.concurrent.Callable<Boolean> seen = () -> {
            // A finished or picked-up run places nothing new ahead, so it is restarted and the
            // next poll looks at the new run.
            if (level.getPlayController().isGameOver() || level.getPlayController().isPickedUp())
                level.getPlayController().restart();
            float player = level.getPlayController().getPlayerPosition();
            // The layer's list is copied so children can be appended without changing it. Because
            // the loop re-reads size(), appended children are visited too, so collections nested
            // inside collections are opened as well.
            List<GameObject> all = new ArrayList<GameObject>(level.getPlayLayer().getGameObjects());
            for (int i = 0; i < all.size(); i++) {
                GameObject object = all.get(i);
                if (object instanceof GameObjectsCollection)
                    all.addAll((List<GameObject>) field(object, GameObjectsCollection.class, "gameObjects"));
                // Both bounds are strict and relative to the controller's player position. For
                // example, with the player at 20, lo 4 and hi 9, an enabled object at x 24.5
                // matches, but one at 24 or 29 does not. A collection is itself matched when it is
                // of the type.
                if (type.isInstance(object) && object.isEnabled() && object.getPosition().x > player + lo && object.getPosition().x < player + hi)
                    found.add((T) object);
            }
            return !found.isEmpty();
        };
        // rarer obstacles may take more than one run's wait to be placed: a heap of crates, with the
        // 15 units it keeps free to its right, fits in about one office sector in five
        for (int round = 0; ; round++)
            try {
                // waitFor reports a timeout with AssertionError. Rounds 0 to 8 swallow it and wait
                // again, so up to ten waits are made before the tenth failure is rethrown.
                waitFor("a " + type.getSimpleName() + " ahead", seen);
                break;
            } catch (AssertionError e) {
                if (round == 9) throw e;
            }
        return found.get(0);
    }

    /** Window pixel (x, y from the top) of the centre of the object's touch rect now. */
    private static int[] screen(Level level, TouchableSpriteObject object) throws Exception {
        Vector2 screen = call(() -> {
            // The camera is moved to the play layer's position and updated first, so the
            // projection matches the scroll of the current frame.
            game.setCameraPosition(level.getPlayLayer().getCameraPosition());
            game.getCamera().update();
            return VectorUtils.worldToScreen(game, object.getTouchBoundingRect().getCenter(new Vector2()), new Vector2());
        });
        // The projected y counts from the bottom, so it is flipped into window space with the
        // viewport. For example, viewportY 0, viewportHeight 600 and a projected y of 100 give
        // window y 500.
        return new int[] {(int) screen.x, game.getConfiguration().viewportY + game.getConfiguration().viewportHeight - (int) screen.y};
    }

    /**
     * The offsets are window pixels from the touch rect's centre, for the start and the end of the
     * stroke. Four zeros make a tap.
     */
    private static void swipe(Level level, TouchableSpriteObject object, int dx1, int dy1, int dx2, int dy2) throws Exception {
        int[] p = screen(level, object);
        GameRunner.swipe(p[0] + dx1, p[1] + dy1, p[0] + dx2, p[1] + dy2);
    }

    /** Holds the button down on the object for the given time, following it as the level scrolls. */
    private static void hold(Level level, TouchableSpriteObject object, long millis) throws Exception {
        int[] p = screen(level, object);
        GameRunner.move(p[0], p[1]);
        GameRunner.xdotool("mousedown", "1");
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // The pointer is re-aimed on every pass because the object's screen place drifts as
            // the level scrolls. The button stays down until the time is up.
            p = screen(level, object);
            GameRunner.move(p[0], p[1]);
        }
        GameRunner.xdotool("mouseup", "1");
    }

    private static boolean is(Object object, Class<?> type, String name) throws Exception {
        // The field must hold a Boolean; a null would fail when unboxed.
        return (Boolean) field(object, type, name);
    }

    @Test
    public void touchedCoinBagOpensAndItsCoinsCount() throws Exception {
        Level level = play();
        // a run may end at the next obstacle before the player reaches the coins; a new run then
        // tries again
        for (int run = 0; run < 5; run++) {
            CoinBag bag = ahead(level, CoinBag.class, 4, 9);
            swipe(level, bag, 0, 0, 0, 0);
            waitFor("the bag to open", () -> bag.isOpen());
            // A game over also ends this wait, so the check below decides whether to return or to
            // try the next run.
            waitFor("coins counted", () -> level.getPlayController().getCoins() > 0 || level.getPlayController().isGameOver());
            if (call(() -> level.getPlayController().getCoins() > 0))
                return;
        }
        fail("no coins counted in five runs");
    }

    @Test
    public void touchedCrateRopeDropsTheCrateThatIsCollected() throws Exception {
        Level level = play();
        // a crate cut loose may land where the player does not run into it before the run ends; a new
        // run then tries again
        for (int run = 0; run < 5; run++) {
            CrateCollection crates = ahead(level, CrateCollection.class, 4, 9);
            CrateRope rope = crates.getRope();
            // An 80-pixel stroke from left to right through the rope's centre.
            swipe(level, rope, -40, 0, 40, 0);
            waitFor("the crate cut loose", () -> crates.isCutLoose());
            // The crate count is a private controller field read through reflection. A game over
            // ends the wait so another run can be tried.
            waitFor("the crate counted", () -> (Integer) field(level.getPlayController(), PlayController.class, "crates") > 0
                    || level.getPlayController().isGameOver());
            if (call(() -> (Integer) field(level.getPlayController(), PlayController.class, "crates") > 0))
                return;
        }
        fail("no crate counted in five runs");
    }

    @Test
    public void doorLeftClosedBreaksOpenAndThePlayerStumbles() throws Exception {
        Level level = play();
        // Nothing is touched here: the door is left closed so the player runs into it.
        Door door = ahead(level, Door.class, 4, 9);
        waitFor("the door broken", () -> is(door, Door.class, "isOpen"));
        // A stumble or a game over both count as the player having been hit by the door.
        assertTrue(call(() -> level.getPlayController().isGotHit() || level.getPlayController().isGameOver()));
    }

    @Test
    public void rollUpDoorSwipedUpOpens() throws Exception {
        Level level = play();
        RollUpDoor door = ahead(level, RollUpDoor.class, 7, 10);
        // Window y grows downward, so starting 150 pixels below the centre and ending 150 above is
        // an upward stroke of 300 pixels.
        swipe(level, door, 0, 150, 0, -150);
        // The door must be open while it is still more than one unit ahead of the player, which
        // means it opened before the player reached it.
        assertTrue(call(() -> is(door, RollUpDoor.class, "isOpen") && door.getPosition().x > game.getPlayer().getPosition().x + 1));
    }

    @Test
    public void dynamiteHeldIsDefused() throws Exception {
        Level level = play();
        Dynamite held = ahead(level, Dynamite.class, 5, 10);
        // The button is held on the dynamite for 900 ms. After that the dynamite must be defused
        // and the run still going.
        hold(level, held, 900);
        assertTrue(call(() -> is(held, Dynamite.class, "isDefused")));
        assertFalse(call(() -> level.getPlayController().isGameOver()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void touchedHedgeIsResolvedAndThePlayerPassesIt() throws Exception {
        Level level = play();
        HedgeCollection hedges = ahead(level, HedgeCollection.class, 5, 10);
        // Only the first hedge is tapped; the whole collection must then count as resolved.
        Hedge hedge = call(() -> ((List<Hedge>) field(hedges, HedgeCollection.class, "hedges")).get(0));
        swipe(level, hedge, 0, 0, 0, 0);
        assertTrue(call(() -> hedges.isResolved()));
        // The player must get 6 units past the collection's position, and the run must not be
        // over.
        waitFor("the player past the hedges", () -> game.getPlayer().getPosition().x > hedges.getPosition().x + 6);
        assertFalse(call(() -> level.getPlayController().isGameOver()));
    }

    @Test
    public void testObjectSwipedTheAskedWayTurnsGood() throws Exception {
        Level level = play();
        com.mivodex.agentrunpreview.gameobjects.Test test = ahead(level, com.mivodex.agentrunpreview.gameobjects.Test.class, 5, 10);
        int[][] strokes = {{100, 0, -100, 0}, {-100, 0, 100, 0}, {0, 100, 0, -100}, {0, -100, 0, 100}}; // left, right, up, down
        // The object's direction field indexes the strokes table, so it must lie between 0 and 3.
        // For example, direction 2 gives a stroke from 100 pixels below the centre to 100 above
        // it.
        int[] stroke = strokes[(Integer) call(() -> field(test, com.mivodex.agentrunpreview.gameobjects.Test.class, "direction"))];
        swipe(level, test, stroke[0], stroke[1], stroke[2], stroke[3]);
        assertTrue(call(() -> is(test, com.mivodex.agentrunpreview.gameobjects.Test.class, "good")));
    }

    @Test
    public void heapOfCratesIsFlownOverWithTheJetPack() throws Exception {
        Level level = play();
        HeapOfCrates heap = ahead(level, HeapOfCrates.class, 5, 12);
        // Nothing is touched. The wait passes only once the jet pack is active and the player is
        // more than 2 units above the heap's position.
        waitFor("the player flying over the heap", () -> game.getPlayerCollection().getJetPack().isActivated() && game.getPlayer().getPosition().y > heap.getPosition().y + 2);
    }

    @Test
    public void windowIntoTheLabBreaksWhenRunThrough() throws Exception {
        Level level = play();
        // a run may end at another obstacle before the window; ahead then starts a new one
        for (int run = 0; run < 5; run++) {
            Window window = ahead(level, Window.class, 3, 12);
            // No touch is made; the window must break as the player runs through it, and a game
            // over also ends the wait.
            waitFor("the window broken", () -> is(window, Window.class, "broken") || level.getPlayController().isGameOver());
            if (call(() -> is(window, Window.class, "broken")))
                return;
        }
        fail("no window broke in five runs");
    }

    @Test
    public void boneTouchedFallsOnTheDogThatLetsThePlayerPass() throws Exception {
        Level level = play();
        DogBoneCollection pair = ahead(level, DogBoneCollection.class, 5, 10);
        // The dog and the bone are private fields of the pair, read through reflection.
        Dog dog = call(() -> (Dog) field(pair, DogBoneCollection.class, "dog"));
        swipe(level, call(() -> (Bone) field(pair, DogBoneCollection.class, "bone")), 0, 0, 0, 0);
        waitFor("the dog satisfied", () -> is(dog, Dog.class, "satisfied"));
        // The player counts as past once 2 units beyond the dog. A game over also ends the wait,
        // after which the dog must not be attacking.
        waitFor("the player past the dog", () -> game.getPlayer().getPosition().x > dog.getPosition().x + 2 || level.getPlayController().isGameOver());
        assertFalse(call(() -> dog.isAttackingPlayer()));
    }

    @Test
    public void hookTouchedHoldsTheRopeThatSwingsThePlayerOverTheGap() throws Exception {
        Level level = play();
        Hook hook = ahead(level, Hook.class, 5, 9);
        swipe(level, hook, 0, 0, 0, 0);
        waitFor("the rope anchored", () -> game.getPlayerCollection().getRopeCollection().isAnchored());
        // Being 5 units past the hook counts as having crossed the gap. The run must be neither
        // over nor picked up.
        waitFor("the player over the gap", () -> game.getPlayer().getPosition().x > hook.getPosition().x + 5);
        assertFalse(call(() -> level.getPlayController().isGameOver() || level.getPlayController().isPickedUp()));
    }

    @Test
    public void swipeAcrossTheSwingingLogCutsItLooseAndItBreaksOnTheFloor() throws Exception {
        Level level = play();
        SwingingLogCollection set = ahead(level, SwingingLogCollection.class, 6, 12);
        SwingingLog log = call(() -> (SwingingLog) field(set, SwingingLogCollection.class, "log"));
        // Each try is a 400-pixel stroke from left to right through the log's centre, re-aimed
        // every time. At most five tries are made.
        for (int i = 0; i < 5 && !call(() -> set.isCutLoose()); i++) // the log swings on while the swipe is made
            swipe(level, log, -200, 0, 200, 0);
        assertTrue(call(() -> set.isCutLoose()));
        waitFor("the log broken on the floor", () -> is(log, SwingingLog.class, "broken"));
    }

    @Test
    public void zipLineTouchedCarriesThePlayerOnTheBelt() throws Exception {
        Level level = play();
        ZipLine line = ahead(level, ZipLine.class, 4, 12);
        swipe(level, line, 0, 0, 0, 0);
        // The belt animator's activated flag is set while the ride lasts, so the two waits see the
        // ride start and then end.
        waitFor("the ride on the belt", () -> is(game.getPlayerCollection().getZipLineBelt(), PlayerAnimator.class, "activated"));
        waitFor("the end of the ride", () -> !is(game.getPlayerCollection().getZipLineBelt(), PlayerAnimator.class, "activated"));
    }

    @Test
    public void paintingTouchedFallsAndIsCollectedAndKept() throws Exception {
        Level level = play();
        // The painting counts as found once artifact 0 is in the found-artifacts list stored in
        // preferences.
        java.util.concurrent.Callable<Boolean> found = () -> PreferencesUtil.getIntegerList(Gdx.app.getPreferences(GameState.PREFERENCES_NAME), GameState.FOUND_ARTIFACTS).contains(0);
        try {
            // the painting hangs on the player's floor or, on a coin flip, upstairs: runs go on until one is met
            for (int run = 0; run < 5 && !call(found); run++) {
                PaintingObject painting = ahead(level, PaintingObject.class, 4, 12);
                int coins = call(() -> level.getPlayController().getCoins());
                // Only a painting less than 4 units above the player counts as on the player's
                // floor. A painting upstairs goes straight to the restart below.
                if (call(() -> painting.getPosition().y < game.getPlayer().getPosition().y + 4)) {
                    // it is met while the camera still eases in from behind the player
                    waitFor("the painting in view", () -> painting.getTouchBoundingRect().getCenter(new Vector2()).x < level.getPlayLayer().getCameraPosition().x + 9);
                    hold(level, painting, 500);
                    waitFor("the painting collected", () -> found.call() || level.getPlayController().isGameOver());
                    if (call(found))
                        assertTrue(call(() -> level.getPlayController().getCoins() >= coins + 20));
                }
                call(() -> {
                    // Every pass restarts the run, whether or not the painting was met, so the
                    // next pass looks at a new layout.
                    level.getPlayController().restart();
                    return null;
                });
            }
            assertTrue(call(found));
        } finally {
            call(() -> {
                // The stored list is emptied even when the test fails, so later tests do not see
                // the painting as already found.
                PreferencesUtil.putIntegerList(Gdx.app.getPreferences(GameState.PREFERENCES_NAME), GameState.FOUND_ARTIFACTS, new ArrayList<Integer>());
                return null;
            });
        }
    }
}
