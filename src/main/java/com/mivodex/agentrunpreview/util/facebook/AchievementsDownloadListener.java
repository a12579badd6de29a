/*
 * Callback that receives the user list, with their achievements, when a download finishes.
 */
package com.mivodex.agentrunpreview.util.facebook;

import java.util.ArrayList;

public interface AchievementsDownloadListener {
    void achivementsDownloadFinished(ArrayList<FacebookUserData> achivements);
}
