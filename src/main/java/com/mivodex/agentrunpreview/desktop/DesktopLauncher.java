package com.mivodex.agentrunpreview.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.mivodex.agentrunpreview.StuntRun;

/**
 * Starts the game in a desktop window, with the desktop stand-ins of the phone's services.
 */
public class DesktopLauncher {

    /**
     * Builds the game with the desktop services without opening a window.
     */
    public static StuntRun createGame() {
        StuntRun game = new StuntRun();
        game.setGooglePlayService(new DesktopGooglePlayService());
        game.setFacebookService(new DesktopFacebookService(game));
        game.setGoogleAnalyticsService(new DesktopGoogleAnalyticsService());
        game.setFileUtils(new DesktopFileUtils());
        game.setURLUtils(new DesktopURLUtils());
        return game;
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Stunt Run");
        config.setWindowedMode(1280, 720);
        // The Lwjgl3Application constructor runs the game loop and returns only once the window is
        // closed.
        new Lwjgl3Application(createGame(), config);
        // the window is closed, so is the program, with any thread that is still running
        System.exit(0);
    }
}
