/*
 * Chooses the sequence of sectors for a level and tells the level where each starts and how long
 * it is. Sectors are registered with addSector, and init starts the given first sector. update
 * starts a random successor of the last sector once the camera's right edge, scaled by the slowest
 * scrolling layer, reaches the switch position. Lengths are drawn uniformly between a sector's
 * minimum and maximum length.
 */
package com.mivodex.agentrunpreview.generators;

import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.level.Layer;
import com.mivodex.agentrunpreview.level.Level;
import com.mivodex.agentrunpreview.level.Sector;

import java.util.ArrayList;
import java.util.List;

public class LevelGenerator {
	public static final String TAG = LevelGenerator.class.getName();
	/**
	 * End of the current sector, its start plus its length.
	 */
	protected int nextSectorSwitch;
	protected float slowestLayerSpeed;
	
	protected List<Sector> sectors = new ArrayList<Sector>();
	protected Sector lastSector = null;
	
	protected StuntRun game;
	protected Level level;
	
	public LevelGenerator(StuntRun game, Level level) {
		this.game = game;
		this.level = level;
	}
	
	public void init(int startSectorId) {
		List<Layer> layers = level.getLayers();
		// determine slowest layer speed
		slowestLayerSpeed = 1.0f;
		for (int i = 0; i < layers.size(); ++i) {
			if (layers.get(i).getSpeed().x > 0.0f) {
				slowestLayerSpeed = Math.min(slowestLayerSpeed, layers.get(i).getSpeed().x);
			}
		}
		
		Sector startSector = findSectorById(startSectorId);
		// E.g. min 100, max 200 and a draw of 0.25 give 125.
		int length = (int) (startSector.getMinLength() + game.getRandom().nextFloat() * (startSector.getMaxLength() - startSector.getMinLength()));
		// With speed 0.5 the start is -40 + 1 = -39.
		startNewSector(startSector, (int) (-20 / slowestLayerSpeed) + 1, length);
	}
	
	private void startNewSector(Sector sector, int startPosition, int length) {
		level.startNewSector(sector.getId(), startPosition, length);
		nextSectorSwitch = startPosition + length;
		lastSector = sector;
	}
	
	private void startNewRandomSector(int startPosition) {
		Sector sector = null;
		int length = 0;
		
		// Keeps drawing successors until one whose distance window contains startPosition; a
		// maximum distance of -1 means no upper limit.
		while (sector == null) {
			Sector select = findSectorById(lastSector.getRandomSucceedingSectorId());
			length = (int) (select.getMinLength() + game.getRandom().nextFloat() * (select.getMaxLength() - select.getMinLength()));

			if (startPosition >= select.getMinDistance() && (startPosition <= select.getMaxDistance() || select.getMaxDistance() == -1)) {
				sector = select;
			}
		}
		startNewSector(sector, startPosition, length);
	}
	
	public void update() {
		// At most one new sector starts per call.
		if (level.getCameraPosition().x * slowestLayerSpeed + game.getCamera().viewportWidth / 2 + 1 > nextSectorSwitch * slowestLayerSpeed) {
			startNewRandomSector(nextSectorSwitch);
		}
	}
	
	public void addSector(Sector sector) {
		sectors.add(sector);
	}
	
	/**
	 * Returns the first match, or null when no sector has that id.
	 */
	public Sector findSectorById(int id) {
		for (int i = 0; i < sectors.size(); i++) {
			if (sectors.get(i).getId() == id) {
				return sectors.get(i);
			}
		}
		return null;
	}
}
