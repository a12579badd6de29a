/*
 * Abstract base for the game's social-network integration, holding the game, the known friends
 * list and the local player record `me`, while subclasses supply the platform calls such as
 * sign-in, invites and posting. Completed sign-in always triggers `getFriendsInfo`, which is
 * expected to fill `me` and the friends, and achievement downloads report back through
 * `achivementsDownloadFinished`. That callback stores the result as `friends` and passes it on to
 * a listener set with `setAchivementsListener`, if there is one.
 */
package com.mivodex.agentrunpreview.util.facebook;

import com.mivodex.agentrunpreview.Achievement;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;

import java.util.ArrayList;

public abstract class FacebookService implements AchievementsDownloadListener {
    public static final String TAG = FacebookService.class.getName();

    public interface FacebookDialogListener {
        void canceled();
        void sent();
        void error();
    }

    protected StuntRun game;
    protected ArrayList<FacebookUserData> friends = new ArrayList<FacebookUserData>();
    protected AchievementsDownloadListener achivementsListener = null;
    protected FacebookUserData me = null;

    public FacebookService(StuntRun game) {
        this.game = game;
    }

    public abstract void signIn();
    public abstract void signOut();
    public abstract boolean isSignedIn();
    public abstract void inviteFriends();
    public abstract void postAchievement(Achievement achievement);
    public abstract void sendPart(Gadget part, FacebookUserData user, FacebookDialogListener dialogListener);
    public abstract void getFriendsInfo();
    public abstract void getPlayingFriends(FriendsDownloadListener listener);
    protected abstract void postScoreToFB(int score);

    /**
     * Posts only improvements: with `me.score` at 100, a score of 150 is stored and posted, while
     * 90 is ignored. A negative `me.score` means the score is not loaded yet, so friend info is
     * requested and this score is dropped; with `me` null nothing happens.
     */
    public void postScore(int score) {
        if(me != null && me.score >= 0) {
            if(score > me.score) {
                me.score = score;
                postScoreToFB(me.score);
            }
        } else {
            if(me != null && me.score < 0) {
                getFriendsInfo();
            }
        }
    }

    /**
     * Builds the base address plus "level", the level id, "part" and the section. For example,
     * level 2 section 1 gives "level2part1.html", and section 3 gives "level2partfinished.html".
     */
    public static String getAchievementPath(Achievement achievement) {
        String retPath = "http://www.sample-game.example/achievements/";
        retPath += "level" + achievement.levelId + "part";
        if(achievement.section != 3)
            retPath += achievement.section;
        else
            retPath += "finished";
        retPath += ".html";
        return retPath;
    }

    public void onSignInFinished(boolean signedIn) {
        getFriendsInfo();
    }

    /**
     * The downloaded list replaces `friends` before the optional listener is told.
     */
    @Override
    public void achivementsDownloadFinished(ArrayList<FacebookUserData> achivements) {
        this.friends = achivements;
        if(achivementsListener != null) {
            achivementsListener.achivementsDownloadFinished(achivements);
        }
    }

    public ArrayList<FacebookUserData> getFriends() {
        return this.friends;
    }

    public void setAchivementsListener(AchievementsDownloadListener listener) {
        this.achivementsListener = listener;
    }
}
