/*
 * Shop item of type "Flares" that adds a usable count, read as an Integer from its data section.
 */
package com.mivodex.agentrunpreview.menu.shop;

import com.mivodex.agentrunpreview.file.DataFileSection;

public class Flare extends ShopItem {

	private int usable;

	public Flare(DataFileSection dataFileSection) {
		super(dataFileSection, "Flares");
		usable = (Integer) dataFileSection.GetDataItemByName("usable").getData();
	}

	public int getUsable() {
		return usable;
	}

}
