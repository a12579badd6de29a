/*
 * Callback that receives a profile picture's path when its download finishes.
 */
package com.mivodex.agentrunpreview.util.facebook;

public interface ProfilePictureDownloadListener {
    void pictureDownloaded(String path);
}
