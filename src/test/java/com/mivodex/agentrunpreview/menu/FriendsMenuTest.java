package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.screens.FriendsScreen;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static com.mivodex.agentrunpreview.menu.MenuSteps.actors;
import static com.mivodex.agentrunpreview.menu.MenuSteps.clickButton;
import static com.mivodex.agentrunpreview.menu.MenuSteps.stage;
import static com.mivodex.agentrunpreview.menu.MenuSteps.toMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Friends: each friend with achievements and a picture, the placeholder when no picture can be had.
 */
public class FriendsMenuTest {

    @Test
    public void friendsAreListedWithAchievementsAndThePlaceholderPicture() throws Exception {
        StuntRun game = toMenu();
        if (!call(() -> game.getFacebookService().isSignedIn()))
            clickButton(game, "FBLogin");
        clickButton(game, "Friends");
        waitFor("the friends screen", () -> game.getScreen() instanceof FriendsScreen);
        Stage stage = stage(game);
        List<String> rows = call(() -> actors(stage.getRoot(), Label.class, l -> true).stream()
                .map(l -> l.getText().toString()).collect(Collectors.toList()));
        assertEquals(List.of("Local Player: level1part1; ", "Anna: level1part1; level1part2; ", "Ben: level2part1; ",
                "Carla: level1partfinished; level3part1; "), rows);
        // the pictures' host does not exist here; give the downloads time to fail
        Thread.sleep(1000);
        List<Image> images = call(() -> actors(stage.getRoot(), Image.class, i -> true));
        assertEquals(4, images.size());
        Texture missing = call(() -> game.getAssetManager().get("menu/missing.png", Texture.class));
        for (Image image : images)
            assertTrue(call(() -> ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture() == missing));
    }
}
