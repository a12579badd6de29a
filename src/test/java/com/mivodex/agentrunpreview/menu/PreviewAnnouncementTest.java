/*
 * Checks the announcement image on PreviewMenuScreen when the OUTNOWNOTIFICATION preference has
 * fullIsOut true. A click inside the image leaves it shown, and a click on its close box removes
 * it from the stage and clears the screen's announcementVisible flag. setFullIsOut writes and
 * flushes the preference on the game thread, and the @After method sets it back to false after
 * each test.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.screens.PreviewMenuScreen;

import org.junit.After;
import org.junit.Test;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static com.mivodex.agentrunpreview.menu.MenuSteps.actors;
import static com.mivodex.agentrunpreview.menu.MenuSteps.click;
import static com.mivodex.agentrunpreview.menu.MenuSteps.field;
import static com.mivodex.agentrunpreview.menu.MenuSteps.stage;
import static com.mivodex.agentrunpreview.menu.MenuSteps.toMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The preview screen's announcement shown once OUTNOWNOTIFICATION's fullIsOut is set.
 */
public class PreviewAnnouncementTest {

    private static void setFullIsOut(boolean out) throws Exception {
        call(() -> {
            Preferences prefs = Gdx.app.getPreferences("OUTNOWNOTIFICATION");
            prefs.putBoolean("fullIsOut", out);
            // Flushed before the screen is shown, so the stored value is already written when the
            // screen reads it.
            prefs.flush();
            return null;
        });
    }

    @After
    public void clearPreference() throws Exception {
        // Runs even when the test fails, so later tests start with the announcement off.
        setFullIsOut(false);
    }

    @Test
    public void announcementStaysOnAClickInsideAndItsCloseBoxRemovesIt() throws Exception {
        StuntRun game = toMenu();
        setFullIsOut(true);
        // shown as at the start: nothing below it
        call(() -> {
            game.getScreenManager().showScreen(PreviewMenuScreen.class, null, false);
            return null;
        });
        waitFor("the preview screen", () -> game.getScreen() instanceof PreviewMenuScreen);
        Stage stage = stage(game);
        // The announcement is taken to be the first Image directly under the stage root.
        Image announcement = call(() -> actors(stage.getRoot(), Image.class, i -> i.getParent() == stage.getRoot()).get(0));
        assertTrue((Boolean) field(call(game::getScreen), "announcementVisible"));

        // (200, 100) in the image's own coordinates lies inside it but away from the close box.
        click(announcement, 200, 100);
        // A fixed pause rather than a wait, because the expected outcome is that nothing changes.
        Thread.sleep(300);
        assertTrue(call(() -> announcement.getStage() == stage && (Boolean) field(game.getScreen(), "announcementVisible")));

        // (570, 320) in the image's coordinates is where the test expects the close box.
        click(announcement, 570, 320);
        waitFor("the announcement to close", () -> announcement.getStage() == null);
        assertEquals(false, field(call(game::getScreen), "announcementVisible"));
    }
}
