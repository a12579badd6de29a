/*
 * Checks the Artifacts screen: the gadget rows with collected/required part counts, a Send button
 * shown only for a gadget holding more parts than it needs, the playing-friends list in
 * SendPartMenu and the confirm dialog that sends one part. Setup runs on the game thread through
 * call and replaces the Facebook service with a DesktopFacebookService subclass. MenuSteps finds
 * the stage actors and reads private fields by reflection. The second test repeats the
 * late-picture case for SendPartMenu: the server holds the picture until the menu has been shown
 * again and has received a fresh list. Both tests end on the main menu.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.mivodex.agentrunpreview.PartsManager;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;
import com.mivodex.agentrunpreview.desktop.DesktopFacebookService;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.screens.GadgetsScreen;
import com.mivodex.agentrunpreview.screens.MenuScreen;
import com.mivodex.agentrunpreview.util.SimpleDialog;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;
import com.mivodex.agentrunpreview.util.facebook.FriendsDownloadListener;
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
import static com.mivodex.agentrunpreview.menu.MenuSteps.click;
import static com.mivodex.agentrunpreview.menu.MenuSteps.clickButton;
import static com.mivodex.agentrunpreview.menu.MenuSteps.field;
import static com.mivodex.agentrunpreview.menu.MenuSteps.pictureServer;
import static com.mivodex.agentrunpreview.menu.MenuSteps.stage;
import static com.mivodex.agentrunpreview.menu.MenuSteps.toMenu;
import static org.junit.Assert.assertEquals;

/**
 * Artifacts: gadgets with collected and required parts; Send only with spare parts, and sending
 * one part to a playing friend once confirmed.
 */
public class GadgetsPartsMenuTest {

    @Test
    public void sendOnlyWithSparePartsGivesOnePartToAPlayingFriend() throws Exception {
        StuntRun game = toMenu();
        // By the expected labels below, index 0 is the gadget shown as Rope and index 1 the one
        // shown as Jetpack.
        Gadget rope = call(() -> game.getGameState().getPartsManager().getGadgets().get(0));
        Gadget jetpack = call(() -> game.getGameState().getPartsManager().getGadgets().get(1));
        // Filled on the game thread by the overriding sendPart and read afterwards by the test
        // thread.
        List<String> sentTo = new ArrayList<>();
        call(() -> {
            // the desktop's Facebook service, noting to whom each part goes
            game.setFacebookService(new DesktopFacebookService(game) {
                @Override
                public void sendPart(Gadget part, FacebookUserData user, FacebookDialogListener dialogListener) {
                    // The name is recorded before delegating, so the real send still runs.
                    sentTo.add(user.name);
                    super.sendPart(part, user, dialogListener);
                }
            });
            game.getFacebookService().signIn();
            PartsManager parts = game.getGameState().getPartsManager();
            // Adding required + 1 - collected leaves Rope at required + 1, e.g. 6 of 5, which is
            // one spare part.
            parts.collectedParts(0, rope.getRequiredNumberOfParts() + 1 - rope.getCollectedParts());
            // Jetpack ends at exactly its required count, 8 of 8, so it has no spare part and gets
            // no Send button.
            parts.collectedParts(1, jetpack.getRequiredNumberOfParts() - jetpack.getCollectedParts());
            return null;
        });
        clickButton(game, "Artifacts");
        waitFor("the artifacts screen", () -> game.getScreen() instanceof GadgetsScreen);
        Stage stage = stage(game);
        // Labels inside TextButtons are skipped, so only text labels remain, in tree order.
        List<String> labels = call(() -> actors(stage.getRoot(), Label.class, l -> !(l.getParent() instanceof TextButton))
                .stream().map(l -> l.getText().toString()).collect(Collectors.toList()));
        // the send menu's SimpleDialog is built on the same stage, hidden
        assertEquals(List.of("Rope 6/5", "Jetpack 8/8", "Send to friends", "Do you want to send this part to "), labels);
        // Exactly one Send button, because only Rope has a spare part.
        assertEquals(1, (int) call(() -> actors(stage.getRoot(), TextButton.class, b -> b.getText().toString().equals("Send")).size()));

        clickButton(game, "Send");
        SendPartMenu sendMenu = (SendPartMenu) field(field(call(game::getScreen), "gadgetsPartsMenu"), "partsMenu");
        Table friendsTable = (Table) field(sendMenu, "table");
        // The friends arrive asynchronously, so the test waits until the table has three children,
        // one per playing friend.
        waitFor("the playing friends", () -> friendsTable.getChildren().size == 3);
        @SuppressWarnings("unchecked")
        List<String> names = call(() -> ((ArrayList<FacebookUserData>) field(sendMenu, "friends")).stream().map(f -> f.name).collect(Collectors.toList()));
        assertEquals(List.of("Anna", "Ben", "Carla"), names);

        // a click on a friend asks first; Cancel sends nothing
        SimpleDialog confirm = (SimpleDialog) field(sendMenu, "confirmDialog");
        // Table child 0 is the button for the first friend in the list, Anna.
        click(call(() -> (Button) friendsTable.getChildren().get(0)));
        waitFor("the confirm dialog", confirm::isActive);
        assertEquals("Do you want to send this part to Anna", call(() -> ((Label) field(confirm, "messageLabel")).getText().toString()));
        clickButton(game, "Cancel");
        waitFor("the dialog closed", () -> !confirm.isActive());
        assertEquals(List.of(), sentTo);
        // Still required + 1, i.e. 6: Cancel left the count unchanged.
        assertEquals(rope.getRequiredNumberOfParts() + 1, (int) rope.getCollectedParts());

        // Child 1 is Ben, the second friend.
        click(call(() -> (Button) friendsTable.getChildren().get(1)));
        waitFor("the confirm dialog", confirm::isActive);
        clickButton(game, "OK");
        // After OK the count drops by one, from 6 to 5.
        waitFor("one part sent", () -> rope.getCollectedParts() == rope.getRequiredNumberOfParts());
        assertEquals(List.of("Ben"), sentTo);
        // Once a part has been sent, the send menu no longer takes input.
        assertEquals(Touchable.disabled, call(sendMenu::getTouchable));
        // Sending from Rope leaves Jetpack at 8.
        assertEquals(8, (int) jetpack.getCollectedParts());
        // saved for the next start
        assertEquals(5, (int) call(() -> {
            // A fresh PartsManager that loads from storage shows that Rope's new count of 5 was
            // saved.
            PartsManager fresh = new PartsManager(game);
            fresh.load();
            return fresh.getGadgets().get(0).getCollectedParts();
        }));

        clickButton(game, "Back");
        waitFor("the menu", () -> game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void aPictureArrivingAfterTheFriendsWereReplacedIsDropped() throws Exception {
        StuntRun game = toMenu();
        // asked signals that the picture was requested, and release lets the server answer.
        CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1);
        HttpServer server = pictureServer(asked, release);
        URL picture = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/late" + System.nanoTime() + ".png");
        call(() -> {
            // each request answers a fresh list, as the Android request does
            game.setFacebookService(new DesktopFacebookService(game) {
                @Override
                public void getPlayingFriends(FriendsDownloadListener listener) {
                    FacebookUserData friend = new FacebookUserData();
                    friend.name = "Anna";
                    friend.url = picture;
                    // Each call answers at once with a new list object, so showing the menu again
                    // replaces the list that the pending picture belongs to.
                    listener.friendsDownloadFinished(new ArrayList<>(List.of(friend)));
                }
            });
            Gadget rope = game.getGameState().getPartsManager().getGadgets().get(0);
            // One spare part for Rope, so the Send button appears.
            game.getGameState().getPartsManager().collectedParts(0, rope.getRequiredNumberOfParts() + 1 - rope.getCollectedParts());
            return null;
        });
        clickButton(game, "Artifacts");
        waitFor("the artifacts screen", () -> game.getScreen() instanceof GadgetsScreen);
        clickButton(game, "Send");
        asked.await(30, TimeUnit.SECONDS);
        SendPartMenu sendMenu = (SendPartMenu) field(field(call(game::getScreen), "gadgetsPartsMenu"), "partsMenu");
        // shown again while the first list's picture is still coming
        call(() -> {
            // Showing the menu a second time asks the overridden getPlayingFriends again and gets
            // a new list while the first download still waits.
            sendMenu.show();
            return null;
        });
        release.countDown();
        Object downloader = field(sendMenu, "imageDownloader");
        // Waits until the downloader has recorded the late URL, so the row count below is taken
        // afterwards.
        waitFor("the picture", () -> ((List<?>) field(downloader, "downloaded")).contains(picture.toString()));
        // One table row: the late picture for the replaced list added none.
        assertEquals(1, (int) call(() -> ((Table) field(sendMenu, "table")).getChildren().size));
        server.stop(0);
        GameRunner.key("BackSpace");
        waitFor("the menu", () -> game.getScreen() instanceof MenuScreen);
    }
}
