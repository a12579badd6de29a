/*
 * Holds the game-wide unit constants and a 16:9 viewport fitted to the screen width, and reads
 * "stuntrun.conf" for the level file list and distance classes. load() must run before getLevels()
 * or getDistanceClasses() return configured data.
 */
package com.mivodex.agentrunpreview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.mivodex.agentrunpreview.file.DataFile;
import com.mivodex.agentrunpreview.file.DataFileSection;
import com.mivodex.agentrunpreview.level.LevelDescriptor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Configuration {
    private List<LevelDescriptor> levels;
	List<Integer> distanceClasses;
    public static final float PIXEL_TO_GAME_UNITS = 1 / 32f;
    /**
     * 32 pixels per game unit, the inverse of PIXEL_TO_GAME_UNITS.
     */
    public static final float GAME_UNITS_TO_PIXEL = 32;

    public static final float UPPER_FLOOR_POSITION = -0.3125f;
    public static final float LOWER_FLOOR_POSITION = -5.625f;
    /**
     * Two 0.625-unit steps, 1.25 units in all.
     */
    public static final float FLOOR_HEIGHT = 2 * 0.625f;
    public static final float FLOOR_FRONT_EDGE = 0.3125f;
    public static final float FLOOR_PLAYER_OFFSET = 0.78125f;
    public static final float CEILING_POSITION = 5;
	
	private float viewportScaleFactor;
    public final int viewportX;
    public final int viewportY;
    public final int viewportWidth;
    public final int viewportHeight;
    
	public Configuration()
	{
		levels = new ArrayList<LevelDescriptor>();
        viewportX = 0;
        // Centres a 16:9 band vertically. For a 1280x800 screen the band is 1280/16*9 = 720 high
        // and y = (800-720)*0.5 = 40. On a screen wider than 16:9, y is negative and the band
        // reaches past the top and bottom.
        viewportY = (int) ((Gdx.graphics.getHeight() - (Gdx.graphics.getWidth() / 16f) * 9) * 0.5f);
        viewportWidth = Gdx.graphics.getWidth();
        viewportHeight = (int) ((Gdx.graphics.getWidth() / 16f) * 9);
	}
	
	public void load()
	{
		FileHandle file = Gdx.files.internal("stuntrun.conf");
		InputStream is = new ByteArrayInputStream(file.readBytes());
		DataFile dataFile = new DataFile(is);
		
		DataFileSection config = dataFile.GetSectionsByType("Config").get(0);
	
		// Appends to levels, so each further call adds the descriptors again.
		List<String> levelFiles = (List<String>)config.GetDataItemByName("levelFiles").getData();
		for(String levelFile: levelFiles)
		{
			LevelDescriptor level = new LevelDescriptor(levelFile);
			levels.add(level);
		}
		distanceClasses = (List<Integer>)config.GetDataItemByName("distanceClasses").getData();

	}
	
	public void setSize(float curViewportWidth, float camViewPortwidth)
	{
		viewportScaleFactor = curViewportWidth/camViewPortwidth;
	}
	
	public List<LevelDescriptor> getLevels()
	{
		return levels;
	}
	
	public List<Integer> getDistanceClasses()
	{
		return distanceClasses;
	}
	
	public float getViewportScaleFactor()
	{
		return 1f;
	}
}
