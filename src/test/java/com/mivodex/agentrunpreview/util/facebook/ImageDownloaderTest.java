package com.mivodex.agentrunpreview.util.facebook;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.mivodex.agentrunpreview.AndroidStart;
import com.mivodex.agentrunpreview.AppTestRunner;
import com.mivodex.agentrunpreview.LoopbackServer;
import com.mivodex.agentrunpreview.android.ShadowAndroidGraphics;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Collections;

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
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		try (LoopbackServer server = new LoopbackServer(jpeg.toByteArray())) {
			final ImageDownloader downloader = new ImageDownloader(null, AndroidStart.game(AndroidStart.start()));
			FacebookUserData friend = new FacebookUserData();
			friend.url = new URL(server.url("/graph-pictures/7_large.png"));
			downloader.getTextures(Collections.singletonList(friend), null);
			AndroidStart.idleUntil(() -> downloader.downloaded.contains(friend.url.toString()));
			FileHandle stored = Gdx.files.external("/agentrun/facebook/7_large.png");
			byte[] png = stored.readBytes();
			assertEquals((byte) 0x89, png[0]);
			assertEquals('P', png[1]);
			Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
			assertEquals(20, bitmap.getWidth());
			assertEquals(10, bitmap.getHeight());
		}
	}
}
