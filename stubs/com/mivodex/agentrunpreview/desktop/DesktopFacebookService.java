// Desktop stand-in for the Facebook SDK based AndroidFacebookService: the player signs in as a
// local user, friends and their scores come from the asset friends.conf, and posting, inviting
// and sending parts are only logged.
package com.mivodex.agentrunpreview.desktop;

import com.badlogic.gdx.Gdx;
import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.file.DataFile;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;
import com.mivodex.agentrunpreview.util.facebook.FacebookService;
import com.mivodex.agentrunpreview.util.facebook.FacebookUserData;
import com.mivodex.agentrunpreview.util.facebook.FriendsDownloadListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * friends.conf holds a "Me" section (id, name of the local user) and a "Friends" section of
 * "Friend" sections (id, name, score, picture, achievements). The lists are handed on the way the Android
 * requests do: getFriendsInfo to this service's own friendsDownloadFinished, getPlayingFriends
 * (everyone but the local user) to the listener on the render thread. Signed out, neither
 * answers, as the Android requests fail then.
 */
public class DesktopFacebookService extends FacebookService implements FriendsDownloadListener {
    public static final String TAG = DesktopFacebookService.class.getName();
    private static final String FRIENDS_FILE = "friends.conf";
    private static final String FALLBACK_PICTURE = "http://www.sample-host.example/missing.png";

    private boolean signedIn = false;

    public DesktopFacebookService(StuntRun game) {
        super(game);
    }

    @Override
    public void signIn() {
        DataFileSection meSection = new DataFile(FRIENDS_FILE).GetSectionsByType("Me").get(0);
        FacebookUserData localUser = new FacebookUserData();
        localUser.id = (String) meSection.GetDataItemByName("id").getData();
        localUser.name = (String) meSection.GetDataItemByName("name").getData();
        me = localUser;
        signedIn = true;
        Gdx.app.log(TAG, "Signed in as local user " + me.name);
        onSignInFinished(true);
    }

    @Override
    public void signOut() {
        signedIn = false;
        Gdx.app.log(TAG, "Signed out");
        onSignInFinished(false);
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void inviteFriends() {
        Gdx.app.log(TAG, "Invite friends");
    }

    @Override
    public void postAchievement(Achievement achievement) {
        Gdx.app.log(TAG, "Post achievement: " + getAchievementPath(achievement));
    }

    @Override
    public void sendPart(Gadget part, FacebookUserData user, FacebookDialogListener dialogListener) {
        Gdx.app.log(TAG, "Send part " + part.getId() + " to " + user.name);
        if (dialogListener != null) {
            dialogListener.sent();
        }
    }

    @Override
    public void getFriendsInfo() {
        if (signedIn) {
            friendsDownloadFinished(loadFriends());
        } else {
            Gdx.app.log(TAG, "Getting scores failed: not signed in");
        }
    }

    @Override
    public void getPlayingFriends(final FriendsDownloadListener listener) {
        if (signedIn) {
            final ArrayList<FacebookUserData> users = loadFriends();
            for (int i = users.size() - 1; i >= 0; i--) {
                if (users.get(i).id.equals(me.id)) {
                    users.remove(i);
                }
            }
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    listener.friendsDownloadFinished(users);
                }
            });
        } else {
            Gdx.app.log(TAG, "Getting friends failed: not signed in");
        }
    }

    @Override
    protected void postScoreToFB(int score) {
        Gdx.app.log(TAG, "Post score: " + score);
    }

    /**
     * Same as the Android service: keeps the list and lets the local user's entry, which carries
     * the score, replace the bare one.
     */
    @Override
    public void friendsDownloadFinished(ArrayList<FacebookUserData> users) {
        friends = users;

        if (me != null) {
            for (FacebookUserData value : friends) {
                if (value.id != null && value.id.equals(me.id)) {
                    me = value;
                }
            }
        }
    }

    /**
     * Reads a fresh list from friends.conf on each call, as each Android request builds its own.
     */
    private ArrayList<FacebookUserData> loadFriends() {
        ArrayList<FacebookUserData> users = new ArrayList<FacebookUserData>();
        final URL fallbackURL;
        try {
            fallbackURL = new URL(FALLBACK_PICTURE);
        } catch (MalformedURLException e) {
            Gdx.app.log(TAG, "Fallback URL does not parse!");
            return users;
        }

        DataFileSection friendsSection = new DataFile(FRIENDS_FILE).GetSectionsByType("Friends").get(0);
        List<DataFileSection> friendSections = friendsSection.GetSectionsByType("Friend");
        for (DataFileSection friendSection : friendSections) {
            FacebookUserData value = new FacebookUserData();
            value.id = (String) friendSection.GetDataItemByName("id").getData();
            value.name = (String) friendSection.GetDataItemByName("name").getData();
            value.score = (Integer) friendSection.GetDataItemByName("score").getData();
            value.achievements.addAll((List<String>) friendSection.GetDataItemByName("achievements").getData());
            String picture = (String) friendSection.GetDataItemByName("picture").getData();
            try {
                value.url = new URL(picture);
            } catch (MalformedURLException e) {
                Gdx.app.log(TAG, "User URL does not parse: " + picture);
                value.url = fallbackURL;
            }
            users.add(value);
        }
        return users;
    }
}
