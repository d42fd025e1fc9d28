/*
 * Cancels any click made while the open inventory's name equals Main.HideInventoryName, so nothing
 * can be taken out of that menu; clicks in other inventories are left alone.
 */
package net.dralaro.listener;

import net.dralaro.main.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class KlickEvent implements Listener {
	@EventHandler
	public void onKlick(InventoryClickEvent e) {
		//Nichts aus dem Hide Inventar nehmen
		if (e.getInventory().getName().equals(Main.HideInventoryName)) {
			e.setCancelled(true);
		}
	}
}
