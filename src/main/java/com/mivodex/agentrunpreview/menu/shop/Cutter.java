/*
 * Shop item of type "Cutters" with a float multiplier; the data item must hold a Float, or the
 * cast throws.
 */
package com.mivodex.agentrunpreview.menu.shop;

import com.mivodex.agentrunpreview.file.DataFileSection;

public class Cutter extends ShopItem {

	private float multiplier;

	public Cutter(DataFileSection dataFileSection) {
		super(dataFileSection, "Cutters");
		multiplier = (Float) dataFileSection.GetDataItemByName("multiplier").getData();
	}

	public float getMultiplier() {
		return multiplier;
	}

}
