/*
 * Drives the running game from the main menu to the friends screen and checks what that screen
 * draws. MenuSteps does the navigation, the stage lookup and the clicks, and GameRunner.call reads
 * game objects. The first test reads every Label and Image on the screen's stage and expects four
 * name-and-achievement rows and four images that all use the placeholder texture. The second test
 * uses a loopback picture server held back by two latches, so a picture download is still pending
 * when achivementsDownloadFinished hands over a fresh one-friend list. It expects the late picture
 * to be recorded without adding a row, then restores the friends list it saved at the start.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.screens.FriendsScreen;
import com.mivodex.agentrunpreview.screens.MenuScreen;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static com.mivodex.agentrunpreview.menu.MenuSteps.actors;
import static com.mivodex.agentrunpreview.menu.MenuSteps.clickButton;
import static com.mivodex.agentrunpreview.menu.MenuSteps.field;
import static com.mivodex.agentrunpreview.menu.MenuSteps.pictureServer;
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
        // Clicking FBLogin while signed in signs out, as the login test in MainMenuTest shows, so
        // it is clicked only when the service is signed out.
        if (!call(() -> game.getFacebookService().isSignedIn()))
            clickButton(game, "FBLogin");
        clickButton(game, "Friends");
        waitFor("the friends screen", () -> game.getScreen() instanceof FriendsScreen);
        Stage stage = stage(game);
        // Labels come back in the depth-first tree order that actors walks, so the expected list
        // below is in stage order, not sorted.
        List<String> rows = call(() -> actors(stage.getRoot(), Label.class, l -> true).stream()
                .map(l -> l.getText().toString()).collect(Collectors.toList()));
        // Each row is the name, a colon, then each achievement id followed by "; ", e.g. "Ben:
        // level2part1; ".
        assertEquals(List.of("Local Player: level1part1; ", "Anna: level1part1; level1part2; ", "Ben: level2part1; ",
                "Carla: level1partfinished; level3part1; "), rows);
        // the pictures' host does not exist here; give the downloads time to fail
        Thread.sleep(1000);
        List<Image> images = call(() -> actors(stage.getRoot(), Image.class, i -> true));
        assertEquals(4, images.size());
        Texture missing = call(() -> game.getAssetManager().get("menu/missing.png", Texture.class));
        // The comparison is by identity, so each drawable must wrap the very texture object the
        // asset manager holds for menu/missing.png.
        for (Image image : images)
            assertTrue(call(() -> ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture() == missing));
    }

    @Test
    public void aPictureArrivingAfterAchievementsReplacedTheFriendsIsDropped() throws Exception {
        StuntRun game = toMenu();
        // asked drops to zero when the server receives the picture request, and release holds the
        // server's answer until the test counts it down.
        CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1);
        HttpServer server = pictureServer(asked, release);
        // The nanoTime suffix gives a URL path that differs from any URL used by an earlier test
        // in the same run.
        URL picture = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/late" + System.nanoTime() + ".png");
        // Kept so the last step can give the service its original friends back for later tests
        // that share the running game.
        List<FacebookUserData> kept = call(() -> game.getFacebookService().getFriends());
        call(() -> {
            // Seeds the service with one friend whose picture comes from the held server, before
            // the friends screen is opened.
            game.getFacebookService().achivementsDownloadFinished(friendWith(picture));
            return null;
        });
        clickButton(game, "Friends");
        waitFor("the friends screen", () -> game.getScreen() instanceof FriendsScreen);
        // Waits until the picture request reaches the server; the boolean result is ignored, so
        // after 30 seconds the test simply goes on.
        asked.await(30, TimeUnit.SECONDS);
        // the achievements request answers a fresh list while the picture is still coming
        call(() -> {
            game.getFacebookService().achivementsDownloadFinished(friendWith(picture));
            return null;
        });
        // The server answers only now, after the list the download belonged to has been replaced.
        release.countDown();
        Object menu = field(call(game::getScreen), "friendsMenu");
        // Reads the private downloaded list through reflection and waits for the picture's URL
        // string in it, so the count below is taken after the late picture was handled.
        waitFor("the picture", () -> ((List<?>) field(field(menu, "imageDownloader"), "downloaded")).contains(picture.toString()));
        Stage stage = stage(game);
        // Exactly one label: the late picture adds no row.
        assertEquals(1, (int) call(() -> actors(stage.getRoot(), Label.class, l -> true).size()));
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
        GameRunner.key("BackSpace");
        waitFor("the menu", () -> game.getScreen() instanceof MenuScreen);
        call(() -> {
            // A copy of the saved list goes back, so the service does not hold the list object
            // that was read at the start.
            game.getFacebookService().achivementsDownloadFinished(new ArrayList<>(kept));
            return null;
        });
    }

    /**
     * Builds a mutable one-element list holding a friend named Anna with the given picture URL;
     * each call makes a new list object, so the two updates above are distinct lists.
     */
    private static ArrayList<FacebookUserData> friendWith(URL picture) {
        FacebookUserData friend = new FacebookUserData();
        friend.name = "Anna";
        friend.url = picture;
        return new ArrayList<>(List.of(friend));
    }
}
