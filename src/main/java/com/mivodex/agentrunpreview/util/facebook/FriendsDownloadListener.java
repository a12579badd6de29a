/*
 * Callback that receives the friends list when its download finishes.
 */
package com.mivodex.agentrunpreview.util.facebook;

import java.util.ArrayList;

public interface FriendsDownloadListener {
    void friendsDownloadFinished(ArrayList<FacebookUserData> friends);
}
