/*
 * Gives each joining player a blaze rod named with Main.ItemName, the item InteractListener reacts
 * to. This happens only when the ItemOnJoin setting reads "true" in any case.
 */
package net.dralaro.listener;

import net.dralaro.main.Main;
import net.dralaro.storage.Data;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class JoinListener implements Listener {
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if (Data.itemonjoin.equalsIgnoreCase("true")) {
			//Item Join
			ItemStack blazerod = new ItemStack(Material.BLAZE_ROD);
			ItemMeta blazemeta = blazerod.getItemMeta();
			blazemeta.setDisplayName(Main.ItemName);
			blazerod.setItemMeta(blazemeta);
			// The slot comes from config as text. A non-numeric value makes parseInt throw
			// NumberFormatException, and whatever already sits in that slot is replaced.
			p.getInventory().setItem(Integer.parseInt(Main.ItemSlot), blazerod);
		}
	}
}
