package com.mivodex.agentrunpreview.util.facebook;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.StreamUtils;
import com.mivodex.agentrunpreview.StuntRun;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageDownloader {

    private static final int MAX_THREAD_AMOUNT = 2;

    public static final String TAG = ImageDownloader.class.getName();
    /**
     * Counted from several threads: raised on the render thread, lowered by each download thread.
     */
    private static final AtomicInteger threadAmount = new AtomicInteger();


    /**
     * A queued request, keeping the arguments needed to replay `asyncDownloadTextureFromURL`.
     */
    private class DownloadObject {
        public FacebookUserData user;
        public FileHandle image;
        public ImageDownloadFinishedListener listener;
    }

    /**
     * URLs whose download thread is running; while a URL is listed, its file is not read, and new
     * requests for it are dropped.
     */
    volatile List<String> beingDownloaded = Collections.synchronizedList(new ArrayList<String>());
    volatile List<String> downloaded = Collections.synchronizedList(new ArrayList<String>());
    boolean useLocalStorage = false;

    public interface ImageDownloadFinishedListener {
        void imageDownloadFinished(FacebookUserData user, Texture texture);
    }

    private Map<String, Texture> cache = new HashMap<String, Texture>();
    private Map<String, Texture> tempCache = new HashMap<String, Texture>();
    /**
     * First-in, first-out queue that is always taken from index 0.
     */
    volatile List<DownloadObject> toDownload = new ArrayList<DownloadObject>();
    /**
     * Starts the next queued request on the render thread after a failed download.
     */
    private final Runnable nextDownload = new Runnable() {
        @Override
        public void run() {
            if(toDownload.size() > 0) {
                DownloadObject download = toDownload.remove(0);
                asyncDownloadTextureFromURL(download.user, download.image, download.listener);
            }
        }
    };
    private Texture placeholder;
    private StuntRun game;
    public ImageDownloader(Texture placeholder, StuntRun game) {
        this.placeholder = placeholder;
        this.game = game;
    }

    protected void setItemIntoCache(String url, Texture texture) {
        cache.put(url, texture);
    }

    /**
     * Uses the last segment of the URL's file part as the name, so "/x/y/photo.jpg" becomes
     * "photo.jpg" inside the app's facebook folder. The external folder is created even when
     * `useLocalStorage` selects local storage.
     */
    private FileHandle getFileHandleFromURL(URL url) {
        String[] splitter = url.getFile().split("/");
        String filename = splitter[splitter.length-1];
        Gdx.app.log(TAG, "ImagePath: " + filename);
        filename = "/agentrun/facebook/" + filename;
        FileHandle dirs = Gdx.files.external("/agentrun/facebook");
        dirs.mkdirs();
        return (useLocalStorage ? Gdx.files.local(filename) : Gdx.files.external(filename) );
    }

    /**
     * Makes one lookup per user, and each user without a cached or saved picture starts or queues
     * a download and maps to the placeholder.
     */
    public Map<FacebookUserData, Texture> getTextures(List<FacebookUserData> users, ImageDownloadFinishedListener listener) {
        Map<FacebookUserData, Texture> returnMap = new HashMap<FacebookUserData, Texture>();
        for(FacebookUserData user : users) {
            returnMap.put(user, getTexture(user, listener));
        }
        return returnMap;
    }

    protected Texture getTexture(final FacebookUserData user, final ImageDownloadFinishedListener listener) {
        Texture texture = getTextureFromCache(user.url.toString());

        if(texture == null) {
            final FileHandle image = getFileHandleFromURL(user.url);
            // A file is read only when no download is rewriting it; a failed read falls through to
            // a fresh download.
            if(image.exists() && !beingDownloaded.contains(user.url.toString())) {
                InputStream is = image.read();
                DataInputStream dis = new DataInputStream(is);
                byte[] data = new byte[(int)image.length()];
                try {
                    dis.readFully(data);
                    dis.close();
                    Gdx.app.log(TAG, "Size of '"+user.url.toString()+"': " + data.length);
                    // The pixmap decodes the file bytes and is only needed to upload them into the
                    // texture.
                    Pixmap pixmap = new Pixmap(data, 0, data.length);
                    setItemIntoCache(user.url.toString(), new Texture(pixmap));
                    pixmap.dispose();
                    texture = getTextureFromCache(user.url.toString());
                    return texture;
                } catch(IOException e) {
                    Gdx.app.error(TAG, "Image loading failed! " + e.getMessage());
                }

            }
            // Passes the file handle so the download thread writes the picture where a later call
            // will find it.
            asyncDownloadTextureFromURL(user, image, listener);
            texture = placeholder;
        }
        return texture;
    }

    protected Texture getTextureFromCache(String url) {
        return cache.containsKey(url) ? cache.get(url) : null;
    }

    protected void asyncDownloadTextureFromURL(final FacebookUserData user, final FileHandle image, final ImageDownloadFinishedListener listener) {
        // A second request for a URL already downloading is dropped, so its listener is not
        // called.
        if(!beingDownloaded.contains(user.url.toString())){
            if(threadAmount.get() < MAX_THREAD_AMOUNT){

                // Raised before the thread starts, so a following call already sees the slot as
                // taken.
                threadAmount.incrementAndGet();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        beingDownloaded.add(user.url.toString());
                        Gdx.app.log(TAG, "Downloading started: " + user.url.toString());
                        byte[] imageData = syncDownloadImageDataFromURL(user.url);

                        // Any old file is removed before the result is checked, so a failed
                        // download also leaves no file.
                        if(image.exists()) {
                            image.delete();
                        }

                        // An empty or failed download frees the URL and its thread slot and lets
                        // the render thread start the next queued request.
                        if(imageData == null || imageData.length == 0) {
                            beingDownloaded.remove(user.url.toString());

                            threadAmount.decrementAndGet();
                            Gdx.app.postRunnable(nextDownload);
                            return;
                        }

                        OutputStream stream = image.write(false);
                        byte[] pngData;
                        try {
                            // Whatever format was downloaded, the saved file holds PNG data.
                            pngData = game.getFileUtils().toPNG(imageData);
                            stream.write(pngData);
                            stream.close();
                            Gdx.app.log(TAG, "Downloading stopped: " + user.url.toString());
                            if(!downloaded.contains(user.url.toString())) {
                                downloaded.add(user.url.toString());
                            }
                            beingDownloaded.remove(user.url.toString());
                            // Runs on the render thread, where textures can be created; the URL is
                            // no longer in `beingDownloaded`, so `getTexture` loads the new file
                            // into the cache.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    Texture image = getTexture(user, listener);
                                    listener.imageDownloadFinished(user, image);
                                    if(toDownload.size() > 0) {
                                        DownloadObject download = toDownload.remove(0);
                                        asyncDownloadTextureFromURL(download.user, download.image, download.listener);
                                    }
                                }
                            });

                        } catch (IOException e) {
                            // On a write failure the URL is freed, so a later request downloads it
                            // again.
                            beingDownloaded.remove(user.url.toString());
                            Gdx.app.postRunnable(nextDownload);
                            return;
                        } finally {
                            StreamUtils.closeQuietly(stream);
                            // Frees the slot after both a successful write and a write failure;
                            // the empty-download path frees it itself because it returns before
                            // this `try`.
                            threadAmount.decrementAndGet();
                        }
                    }
                }).start();
            } else {
                // All download threads are busy, queue the request for later
                DownloadObject download = new DownloadObject();
                download.user = user;
                download.image = image;
                download.listener = listener;
                toDownload.add(download);
            }
        }
    }

    /**
     * Blocking download that gives null on an unknown or zero content length (`getContentLength`
     * returns -1 when the length header is missing) or on any I/O error.
     */
    private byte[] syncDownloadImageDataFromURL(URL url) {

        try {
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            int length = conn.getContentLength();
            if(length <= 0) {
                conn.disconnect();
                return null;
            }

            InputStream is = conn.getInputStream();

            DataInputStream dis = new DataInputStream(is);

            // The buffer is sized from the reported content length, and `readFully` fails if the
            // stream ends sooner.
            byte[] bs = new byte[length];
            dis.readFully(bs);
            dis.close();
            return bs;
        } catch(MalformedURLException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return null;
    }
}
