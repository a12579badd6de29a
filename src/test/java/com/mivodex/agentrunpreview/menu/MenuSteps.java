/*
 * Provides the helpers the menu tests build on. toMenu brings the running game to MenuScreen;
 * stage and actors find scene2d actors on the shown screen; button and click turn an actor into a
 * window click through GameRunner. field reads private fields by reflection, and pictureServer
 * makes an HTTP server whose answer the test releases. Reads of game objects go through
 * GameRunner.call, and click converts actor coordinates to screen coordinates before clicking.
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.desktop.GameRunner;
import com.mivodex.agentrunpreview.screens.MenuScreen;
import com.mivodex.agentrunpreview.screens.transition.TransitionScreen;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static com.mivodex.agentrunpreview.desktop.GameRunner.call;
import static com.mivodex.agentrunpreview.desktop.GameRunner.waitFor;
import static org.junit.Assert.assertNotNull;

/**
 * Steps shared by the menu tests: reach the main menu, find actors on the shown screen's stage
 * and click them in the window.
 */
final class MenuSteps {
    private MenuSteps() {
    }

    static StuntRun toMenu() throws Exception {
        StuntRun game = GameRunner.start();
        // Waits out any transition, so the instanceof checks below see the real screen.
        waitFor("a screen", () -> !(game.getScreen() instanceof TransitionScreen));
        // A single back press is sent; the wait below then requires it to have reached the menu.
        if (!call(() -> game.getScreen() instanceof MenuScreen))
            GameRunner.key("BackSpace");
        waitFor("the menu", () -> game.getScreen() instanceof MenuScreen);
        return game;
    }

    static Object field(Object object, String name) throws Exception {
        // Walks from the object's class up through its superclasses, so fields declared in a base
        // class are found too; on a name clash the subclass field wins.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields())
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(object);
                }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** The stage of the shown screen, or of the menu object it draws. */
    static Stage stage(StuntRun game) throws Exception {
        Object screen = call(game::getScreen);
        // Only the screen's own declared fields are scanned, in reflection order: a Stage field is
        // returned directly, and the first field whose type is in a package ending in ".menu" is
        // taken as the menu object, whose "stage" field is read.
        for (Field field : screen.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() == Stage.class)
                return (Stage) field.get(screen);
            if (field.getType().getPackage().getName().endsWith(".menu"))
                return (Stage) field(field.get(screen), "stage");
        }
        throw new AssertionError("no stage on " + screen);
    }

    /**
     * Depth-first pre-order search: each actor is tested before its children, and groups are both
     * tested and searched, so results follow the stage's tree order.
     */
    static <T extends Actor> List<T> actors(Group group, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            // The type check runs first, so the predicate only ever sees actors of type T.
            if (type.isInstance(actor) && test.test(type.cast(actor)))
                found.add(type.cast(actor));
            if (actor instanceof Group)
                found.addAll(actors((Group) actor, type, test));
        }
        return found;
    }

    static TextButton button(StuntRun game, String text) throws Exception {
        Stage stage = stage(game);
        // Matches the full text exactly; when several buttons match, the first in tree order is
        // used.
        List<TextButton> buttons = call(() -> actors(stage.getRoot(), TextButton.class, b -> b.getText().toString().equals(text)));
        // Fails with a message naming the missing button rather than with an index error.
        assertNotNull("button " + text, buttons.isEmpty() ? null : buttons.get(0));
        return buttons.get(0);
    }

    static void click(Actor actor) throws Exception {
        // Clicks the centre of the actor.
        click(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** Clicks the actor at (x, y) in its own coordinates. */
    static void click(Actor actor, float x, float y) throws Exception {
        // Local to stage to screen coordinates, computed on the game thread; libGDX screen
        // coordinates have y pointing down, as a window click expects.
        Vector2 screen = call(() -> actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y))));
        // The coordinates are truncated to whole pixels.
        GameRunner.click((int) screen.x, (int) screen.y);
    }

    static void clickButton(StuntRun game, String text) throws Exception {
        click(button(game, text));
    }

    /** A loopback server that counts down asked on each request and answers a 1x1 PNG once release is down. */
    static HttpServer pictureServer(CountDownLatch asked, CountDownLatch release) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 1x1 ARGB image is encoded once and sent for every request.
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Port 0 lets the system pick a free port, which the tests read back with getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counts down before blocking, so the test learns the request arrived while the answer
            // is still held.
            asked.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                // On interrupt the flag is set again and the answer is sent at once.
                Thread.currentThread().interrupt();
            }
            // The declared length is the exact size of the encoded PNG.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }
}
