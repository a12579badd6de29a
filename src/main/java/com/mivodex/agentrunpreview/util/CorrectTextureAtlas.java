/*
 * Shrinks each region of a texture atlas inward by a tenth of a texel on every side, and returns
 * the same atlas after changing it in place.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class CorrectTextureAtlas {
	public static final String TAG = CorrectTextureAtlas.class.getName();

	public static TextureAtlas process(TextureAtlas textureAtlas) {
		for(int i = 0; i < textureAtlas.getRegions().size; i++) {
			int textureWidth = textureAtlas.getRegions().get(i).getTexture().getWidth();
			int textureHeight = textureAtlas.getRegions().get(i).getTexture().getHeight();

			// E.g. on a texture 1024 pixels wide the inset is about 0.0000977 in U. This moves
			// sampling slightly inside the region edges, so neighbouring regions are less likely
			// to be picked up.
			float texelInsetU = (1.0f / textureWidth) * 0.1f;
			float texelInsetV = (1.0f / textureHeight) * 0.1f;

			TextureAtlas.AtlasRegion region = textureAtlas.getRegions().get(i);

			region.setRegion(region.getU() + texelInsetU, region.getV() + texelInsetV, region.getU2() - texelInsetU, region.getV2() - texelInsetV);
		}

		return textureAtlas;
	}
}
