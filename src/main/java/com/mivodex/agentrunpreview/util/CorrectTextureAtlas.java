package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class CorrectTextureAtlas {
	public static final String TAG = CorrectTextureAtlas.class.getName();

	/**
	 * Pulls every region inward by a tenth of a texel on each side, so filtering does not pick up
	 * neighbouring atlas pixels.
	 */
	public static TextureAtlas process(TextureAtlas textureAtlas) {
		for(int i = 0; i < textureAtlas.getRegions().size; i++) {
			int textureWidth = textureAtlas.getRegions().get(i).getTexture().getWidth();
			int textureHeight = textureAtlas.getRegions().get(i).getTexture().getHeight();

			float halfTexelU = (1.0f / (float)textureWidth) * 0.1f;
			float halfTexelV = (1.0f / (float)textureHeight) * 0.1f;

			TextureAtlas.AtlasRegion region = textureAtlas.getRegions().get(i);

			region.setRegion(region.getU() + halfTexelU, region.getV() + halfTexelV, region.getU2() - halfTexelU, region.getV2() - halfTexelV);
		}

		return textureAtlas;
	}
}
