/*
 * Builds an ItemStack in steps: the constructor creates the stack and takes its meta, the setters
 * change only that held meta and return this for chaining, and build() writes the meta back.
 */
package net.dralaro.manager;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemManager {

	private ItemStack item;
	private ItemMeta meta;

	public ItemManager(Material material, short subid, int amount) {
		item = new ItemStack(material, amount, subid);
		meta = item.getItemMeta();
	}

	public ItemManager setDisplayName(String name) {
		meta.setDisplayName(name);
		return this;
	}

	//Ein Leerzeichen als Name, damit kein Name sichtbar ist
	public ItemManager setNoName() {
		return setDisplayName(" ");
	}

	/**
	 * Setter changes reach the stack only here; calling build again returns the same ItemStack
	 * object.
	 */
	public ItemStack build() {
		item.setItemMeta(meta);
		return item;
	}
}
