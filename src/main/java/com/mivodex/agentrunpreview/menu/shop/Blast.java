/*
 * Shop item of type "Blasts" that adds a usable count, read as an Integer from its data section.
 */
package com.mivodex.agentrunpreview.menu.shop;

import com.mivodex.agentrunpreview.file.DataFileSection;

public class Blast extends ShopItem {

	private int usable;

	public Blast(DataFileSection dataFileSection) {
		super(dataFileSection, "Blasts");
		usable = (Integer) dataFileSection.GetDataItemByName("usable").getData();
	}

	public int getUsable() {
		return usable;
	}

}
