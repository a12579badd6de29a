// Desktop stand-in for AndroidFileUtils (external storage folder and the Bitmap based PNG
// conversion): uses libGDX's external folder (the user's home) and javax.imageio.
package com.mivodex.agentrunpreview.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.mivodex.agentrunpreview.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class DesktopFileUtils implements FileUtils {

    @Override
    public String getExternalStoragePath() {
        return Gdx.files.getExternalStoragePath();
    }

    /**
     * Decodes an image in any format ImageIO reads (PNG, JPEG, GIF, BMP) and encodes it as PNG.
     */
    @Override
    public byte[] toPNG(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(ImageIO.read(new ByteArrayInputStream(data)), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new GdxRuntimeException("Could not convert image to PNG", e);
        }
    }
}
