/*
 * Shop item of type "Booster" that reads the base fields, then a distance and a level id, both as
 * Integers, from its data section.
 */
package com.mivodex.agentrunpreview.menu.shop;

import com.mivodex.agentrunpreview.file.DataFileSection;

public class Booster extends ShopItem {

	private int distance;
	private int levelId;

	public Booster(DataFileSection dataFileSection) {
		super(dataFileSection, "Booster");
		distance = (Integer) dataFileSection.GetDataItemByName("distance").getData();
		levelId = (Integer) dataFileSection.GetDataItemByName("levelId").getData();
	}

	public int getDistance() {
		return distance;
	}

	public int getLevelId() {
		return levelId;
	}

}
