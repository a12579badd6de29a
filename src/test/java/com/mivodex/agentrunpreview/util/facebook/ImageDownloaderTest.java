package com.mivodex.agentrunpreview.util.facebook;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.mivodex.agentrunpreview.AndroidStart;
import com.mivodex.agentrunpreview.AppTestRunner;
import com.mivodex.agentrunpreview.LoopbackServer;
import com.mivodex.agentrunpreview.android.ShadowAndroidGraphics;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Profile pictures: downloaded by ImageDownloader and stored as PNG by AndroidFileUtils.toPNG. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class ImageDownloaderTest {

	@Test
	public void downloadsAPictureAndStoresItAsPng() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 20 by 10 JPEG: the stored file must decode to the same size, so only the format
		// changes.
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		try (LoopbackServer server = new LoopbackServer(jpeg.toByteArray())) {
			final ImageDownloader downloader = new ImageDownloader(null, AndroidStart.game(AndroidStart.start()));
			FacebookUserData friend = new FacebookUserData();
			friend.url = new URL(server.url("/graph-pictures/7_large.png"));
			downloader.getTextures(Collections.singletonList(friend), null);
			AndroidStart.idleUntil(() -> downloader.downloaded.contains(friend.url.toString()));
			FileHandle stored = Gdx.files.external("/agentrun/facebook/7_large.png");
			byte[] png = stored.readBytes();
			// 0x89 then 'P' open the PNG signature, so the served JPEG bytes were re-encoded, not
			// copied.
			assertEquals((byte) 0x89, png[0]);
			assertEquals('P', png[1]);
			Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
			assertEquals(20, bitmap.getWidth());
			assertEquals(10, bitmap.getHeight());
		}
	}

	/** Two downloads fail while a third waits in the queue: the third is still started. */
	@Test
	public void aFailedDownloadStartsTheQueuedOne() throws Exception {
		ImageDownloader downloader = new ImageDownloader(null, AndroidStart.game(AndroidStart.start()));
		List<FacebookUserData> friends = new ArrayList<FacebookUserData>();
		// a server that takes the connections but never answers, until it is closed
		try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
			// The socket above takes port 0, so any free port, and a backlog of 10, so the system
			// accepts all three connections that nothing ever reads. The test relies on closing
			// it, when the try block ends, to fail the downloads.
			for (int i = 0; i < 3; i++) {
				FacebookUserData friend = new FacebookUserData();
				friend.url = new URL("http://127.0.0.1:" + server.getLocalPort() + "/graph-pictures/" + i + "_square.png");
				friends.add(friend);
			}
			downloader.getTextures(friends, null);
			assertEquals(1, downloader.toDownload.size());
		}
		AndroidStart.idleUntil(() -> {
			// what the render thread runs
			Array<Runnable> posted = ((AndroidApplication) Gdx.app).getRunnables();
			Runnable[] now;
			// libGDX's postRunnable adds to this array under the same lock. The copy is taken and
			// cleared inside the lock and run outside it, so runnables posted while these run wait
			// for the next poll.
			synchronized (posted) {
				now = posted.toArray(Runnable.class);
				posted.clear();
			}
			for (Runnable runnable : now) {
				runnable.run();
			}
			// Done once the queue is empty, that is, once a failed download has taken the third
			// friend out of it.
			return downloader.toDownload.isEmpty();
		});
	}
}
