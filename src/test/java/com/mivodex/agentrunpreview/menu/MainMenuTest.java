/*
 * Exercises the main menu through GameRunner's window. It covers the back key on the preview
 * screen, each level button, the Shop, Artifacts and Friends buttons, the Google and Facebook
 * sign-in buttons and the sound switch. Every test starts from toMenu and leaves the game on the
 * menu, so the tests can share one running game. Private state such as the screen manager's
 * screenStack is read with MenuSteps.field, and preferences are read on the game thread through
 * call.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.level.LevelDescriptor;
import com.mivodex.agentrunpreview.screens.FriendsScreen;
import com.mivodex.agentrunpreview.screens.GadgetsScreen;
import com.mivodex.agentrunpreview.screens.GameScreen;
import com.mivodex.agentrunpreview.screens.MenuScreen;
import com.mivodex.agentrunpreview.screens.PreviewMenuScreen;
import com.mivodex.agentrunpreview.screens.ShopScreen;

import org.junit.Test;

import java.util.List;
import java.util.Stack;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static com.mivodex.agentrunpreview.menu.MenuSteps.button;
import static com.mivodex.agentrunpreview.menu.MenuSteps.clickButton;
import static com.mivodex.agentrunpreview.menu.MenuSteps.field;
import static com.mivodex.agentrunpreview.menu.MenuSteps.toMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main menu, reached by the back key on the preview screen, and its buttons.
 */
public class MainMenuTest {

    @Test
    public void backOnPreviewOpensMenuWithNothingToReturnTo() throws Exception {
        StuntRun game = toMenu();
        // the start shows the preview screen with an empty stack, as StuntRun.create does
        call(() -> {
            game.getScreenManager().showScreen(PreviewMenuScreen.class, null, false);
            return null;
        });
        waitFor("the preview screen", () -> game.getScreen() instanceof PreviewMenuScreen);
        GameRunner.key("BackSpace");
        waitFor("the menu", () -> game.getScreen() instanceof MenuScreen);
        // an empty stack is what makes back on the menu exit
        assertTrue(call(() -> ((Stack<?>) field(game.getScreenManager(), "screenStack")).isEmpty()));
    }

    @Test
    public void levelButtonsPlayEachLevelAndBackReturnsToMenu() throws Exception {
        StuntRun game = toMenu();
        // The levels are read once on the game thread; each iteration calls toMenu first, so every
        // level button is clicked from the menu.
        for (LevelDescriptor level : call(() -> game.getConfiguration().getLevels())) {
            toMenu();
            clickButton(game, level.getName());
            // The level counts as running only once the active level has this id and the player's
            // position is past 1, i.e. it is actually moving rather than just loaded.
            waitFor(level.getName() + " running", () -> game.getScreen() instanceof GameScreen && game.getActiveLevel() != null
                    && game.getActiveLevel().getId() == level.getId() && game.getActiveLevel().getPlayController().getPlayerPosition() > 1);
            GameRunner.key("BackSpace");
            waitFor("the menu", () -> game.getScreen() instanceof MenuScreen);
        }
    }

    @Test
    public void shopArtifactsAndFriendsOpenTheirScreensAndBackReturnsToMenu() throws Exception {
        StuntRun game = toMenu();
        // Each pair is a button label and the screen class that button should open.
        List<Object[]> targets = List.of(new Object[] {"Shop", ShopScreen.class},
                new Object[] {"Artifacts", GadgetsScreen.class}, new Object[] {"Friends", FriendsScreen.class});
        for (Object[] target : targets) {
            clickButton(game, (String) target[0]);
            // isInstance is used because the class is known only at run time.
            waitFor(target[0] + " screen", () -> ((Class<?>) target[1]).isInstance(game.getScreen()));
            GameRunner.key("BackSpace");
            waitFor("the menu", () -> game.getScreen() instanceof MenuScreen);
        }
    }

    @Test
    public void loginButtonsSignInAndOut() throws Exception {
        StuntRun game = toMenu();
        clickButton(game, "Login");
        waitFor("Google sign-in", () -> game.getGooglePlayService().isSignedIn());
        // button fails the test if the label did not change to Logout after sign-in.
        button(game, "Logout");
        clickButton(game, "Logout");
        waitFor("Google sign-out", () -> !game.getGooglePlayService().isSignedIn());
        // After sign-out the label has to read Login again.
        button(game, "Login");

        clickButton(game, "FBLogin");
        waitFor("Facebook sign-in", () -> game.getFacebookService().isSignedIn());
        // the label stays "FBLogin" until the menu is built again (MainMenu says so)
        clickButton(game, "FBLogin");
        waitFor("Facebook sign-out", () -> !game.getFacebookService().isSignedIn());
    }

    @Test
    public void soundButtonSwitchesSoundAndTheSettingIsKept() throws Exception {
        StuntRun game = toMenu();
        boolean before = call(() -> game.getSoundManager().isSoundEnabled());
        // The button's label names the current state, so the label clicked depends on the setting
        // read before.
        clickButton(game, before ? "Sound on" : "Sound off");
        // Checks that the label flipped after the click.
        button(game, before ? "Sound off" : "Sound on");
        assertEquals(!before, call(() -> game.getSoundManager().isSoundEnabled()));
        // what the next start's SoundManager reads
        assertEquals(!before, call(() -> Gdx.app.getPreferences("SETTINGS").getBoolean("soundenabled", true)));
        clickButton(game, before ? "Sound off" : "Sound on");
        // The second click restores the starting setting, so later tests and starts see the value
        // as it was.
        assertEquals(before, call(() -> Gdx.app.getPreferences("SETTINGS").getBoolean("soundenabled", true)));
    }
}
