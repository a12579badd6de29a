/*
 * Android entry activity: sets up a fullscreen window and a libGDX configuration, creates the game
 * and attaches its platform services (Google Play, Facebook, analytics, file and URL helpers)
 * before initialize() starts it. The lifecycle callbacks and activity results are then forwarded
 * to the Google Play and Facebook services. It also logs a hash of the named package's signing
 * certificates.
 */
package com.mivodex.agentrunpreview;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.mivodex.agentrunpreview.facebook.AndroidFacebookService;
import com.mivodex.agentrunpreview.googleanalytics.AndroidGoogleAnalyticsService;
import com.mivodex.agentrunpreview.util.FileUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends AndroidApplication {

    private AndroidGooglePlayServices googleService;
    private AndroidFacebookService faceBookService;
    private StuntRun stuntRun;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initialize() sets the content view, as Android only accepts window
        // features before that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // No accelerometer or compass input, a wake lock keeps the screen on, and no depth buffer
        // bits are requested.
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        cfg.useWakelock = true;
        cfg.depth = 0;
        stuntRun = new StuntRun();

        // Setup Google Play Services
        googleService = new AndroidGooglePlayServices(this);
        // games and app state clients
        googleService.setRequestedClients(5);
        googleService.init();
        // Every service is attached before initialize(), so the game already has them once libGDX
        // starts calling it.
        stuntRun.setGooglePlayService(googleService);

        // Setup Facebook Service
        faceBookService = new AndroidFacebookService(this, savedInstanceState, stuntRun);
        stuntRun.setFacebookService(faceBookService);

        // Setup Google Analytics
        AndroidGoogleAnalyticsService googleAnalyticsService = new AndroidGoogleAnalyticsService();
        googleAnalyticsService.init(getApplicationContext());
        stuntRun.setGoogleAnalyticsService(googleAnalyticsService);

        // Setup Android Utility classes
        FileUtils fileUtils = new AndroidFileUtils();
        stuntRun.setFileUtils(fileUtils);
        stuntRun.setURLUtils(new AndroidURLUtils(this));

        // Setup Game
        initialize(stuntRun, cfg);


        // Log the signing key hash
        try {
            // Logs a Base64 SHA-1 digest of each signing certificate of the named package; lookup
            // or algorithm errors are caught and nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.mivodex.stuntrun",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Gdx.app.log("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lets each service connect or resume its session alongside the activity.
        googleService.onStart();

        faceBookService.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        faceBookService.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleService.onStop();

        faceBookService.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both services get every result and act on their own request codes.
        googleService.onActivityResult(requestCode, resultCode, data);

    faceBookService.onActivityResult(requestCode, resultCode, data);
    }

}
