package com.mivodex.agentrunpreview.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.screens.GameScreen;
import com.mivodex.agentrunpreview.screens.PreviewMenuScreen;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Test helper: starts the game through DesktopLauncher.main in a real window (under Xvfb), runs
 * steps on the render thread and gives mouse and key input to the window with xdotool.
 */
public final class GameRunner {
    /**
     * One game per JVM, shared by every test class that calls start().
     */
    private static StuntRun game;

    private GameRunner() {
    }

    /**
     * synchronized so test classes starting at the same time open only one window.
     */
    public static synchronized StuntRun start() throws Exception {
        if (game == null) {
            Thread thread = new Thread(() -> DesktopLauncher.main(new String[0]), "game");
            // Daemon, so the game thread does not keep the JVM alive after the tests.
            thread.setDaemon(true);
            thread.start();
            long deadline = System.currentTimeMillis() + 60000;
            // Both are set by the backend once the window is up; the wait is capped at 60 s.
            while (Gdx.app == null || Gdx.graphics == null) {
                if (System.currentTimeMillis() > deadline)
                    fail("the window did not open");
                Thread.sleep(100);
            }
            // Read on the render thread, as is every game access here.
            game = call(() -> (StuntRun) Gdx.app.getApplicationListener());
            waitFor("a first screen", () -> game.getScreen() != null);
        }
        return game;
    }

    /** Leaves a level with the back key, if one is shown, and waits for the preview screen. */
    public static void leaveLevel() throws Exception {
        if (call(() -> game.getScreen() instanceof GameScreen))
            key("BackSpace");
        waitFor("the preview screen", () -> game.getScreen() instanceof PreviewMenuScreen);
    }

    /** Runs the step on the render thread and returns its result. */
    public static <T> T call(Callable<T> step) throws Exception {
        // An exception from the step comes back from get() wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<>(step);
        Gdx.app.postRunnable(task);
        // Fails with TimeoutException when the render loop does not run the task within 60 s.
        return task.get(60, TimeUnit.SECONDS);
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 90000;
        // The condition is checked on the render thread every 50 ms, for up to 90 s.
        while (!call(condition)) {
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** Clicks at window pixel (x, y), y from the top. */
    public static void click(int x, int y) throws Exception {
        // A click is a swipe over zero distance.
        swipe(x, y, x, y);
    }

    /** Presses the left button at the first point, drags to the second and releases it. */
    public static void swipe(int x1, int y1, int x2, int y2) throws Exception {
        move(x1, y1);
        xdotool("mousedown", "1");
        // The pause lets the game see the press before any move.
        Thread.sleep(100);
        for (int i = 1; i <= 5; i++) {
            // Five even steps with integer division; from x 0 to 100 the pointer moves to 20, 40,
            // 60, 80, 100, and the last step always lands on x2.
            move(x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
            Thread.sleep(30);
        }
        xdotool("mouseup", "1");
        Thread.sleep(100);
    }

    /** Types one key (an X key name such as BackSpace) into the window. */
    public static void key(String name) throws Exception {
        // The pointer goes into the window first, so the key reaches that window.
        move(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        xdotool("key", name);
        Thread.sleep(100);
    }

    public static void move(int x, int y) throws Exception {
        int[] origin = call(() -> {
            Lwjgl3Window window = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
            return new int[] {window.getPositionX(), window.getPositionY()};
        });
        // xdotool takes screen coordinates, so the window-relative point is offset by the window's
        // position.
        xdotool("mousemove", String.valueOf(origin[0] + x), String.valueOf(origin[1] + y));
        Thread.sleep(30);
    }

    public static void xdotool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        // inheritIO shows xdotool's output in the test log; a non-zero exit fails the test.
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0)
            fail("xdotool " + String.join(" ", args) + " failed");
    }
}
