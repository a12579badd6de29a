/*
 * Base shop entry that reads id, name, description, asset folder and price from a data section. It
 * tags the entry with a type string given by the subclass and starts it as not bought. Items sort
 * by ascending id.
 */
package com.mivodex.agentrunpreview.menu.shop;

import com.mivodex.agentrunpreview.file.DataFileSection;

public class ShopItem implements Comparable<ShopItem> {

	protected int id, value;
	protected String name, description, assetsFolder;
	protected boolean bought;
	protected String type;

	/**
	 * The no-arg form leaves id and value at -1 and every string null.
	 */
	public ShopItem() {
		id = -1;
		value = -1;
	}

	public ShopItem(DataFileSection dataFileSection, String type) {
		id = (Integer) dataFileSection.GetDataItemByName("id").getData();
		name = (String) dataFileSection.GetDataItemByName("name").getData();
		description = (String) dataFileSection.GetDataItemByName("description").getData();
		assetsFolder = (String) dataFileSection.GetDataItemByName("assetsFolder").getData();
		value = (Integer) dataFileSection.GetDataItemByName("value").getData();
		bought = false;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getAssetsFolder() {
		return assetsFolder;
	}

	public int getValue() {
		return value;
	}

	public boolean isBought() {
		return bought;
	}

	public void setBought(boolean bought) {
		this.bought = bought;
	}

	public String getType() {
		return type;
	}

	@Override
	public int compareTo(ShopItem another) {
		// Orders by id alone, so items with equal ids compare as 0; for example, id 3 against id 5
		// gives -1.
		return id > another.getId() ? 1 : id == another.getId() ? 0 : -1;
	}

}
