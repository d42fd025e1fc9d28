/*
 * Lets players pick which other online players they can see, through a menu opened with a named
 * item. Right-clicking while holding an item whose display name matches Main.ItemName plays a
 * sound and fills a 9-slot menu: four option items on the odd slots and glass panes on the even
 * slots. Clicking an option changes the clicker's visibility of online players and sends a
 * configured message. It then records the clicker in one of four static lists, via removeFromList,
 * and closes the inventory. The menu title and all item names come from Main's static fields, so
 * they must be loaded before this listener is constructed.
 */
package net.dralaro.listener;

import java.util.ArrayList;

import net.dralaro.main.Main;
import net.dralaro.manager.ItemManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;

public class InteractListener implements Listener {
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		// ignore empty hands and items without a custom name
		if (e.getItem() == null || !e.getItem().hasItemMeta() || !e.getItem().getItemMeta().hasDisplayName()) {
			return;
		}
		// The comparison ignores case and runs on the colour-coded text, because Main has already
		// turned '&' codes into '§'.
		if (e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.ItemName)) {
			// Left clicks with the item fall through and do nothing.
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) {
				p.playSound(p.getLocation(), Sound.LEVEL_UP, 1, 1);
				// A single inventory is shared by every player, and it is refilled with fresh
				// items on each right-click before it opens.
				menu.setItem(1, new ItemManager(Material.INK_SACK, (short) 10, 1).setDisplayName(Main.ShowAllPlayer).build());
				menu.setItem(3, new ItemManager(Material.INK_SACK, (short) 11, 1).setDisplayName(Main.ShowVIPPlayer).build());
				menu.setItem(5, new ItemManager(Material.INK_SACK, (short) 1,  1).setDisplayName(Main.ShowTeamPlayer).build());
				menu.setItem(7, new ItemManager(Material.INK_SACK, (short) 8,  1).setDisplayName(Main.HideAllPlayer).build());
				menu.setItem(0, new ItemManager(Material.STAINED_GLASS_PANE, (short) 8,  1).setNoName().build());
				menu.setItem(2, new ItemManager(Material.STAINED_GLASS_PANE, (short) 8,  1).setNoName().build());
				menu.setItem(4, new ItemManager(Material.STAINED_GLASS_PANE, (short) 8,  1).setNoName().build());
				menu.setItem(6, new ItemManager(Material.STAINED_GLASS_PANE, (short) 8,  1).setNoName().build());
				menu.setItem(8, new ItemManager(Material.STAINED_GLASS_PANE, (short) 8,  1).setNoName().build());
				p.openInventory(menu);
			}
		}
	}
	/**
	 * This is built when the listener is constructed, so Main.HideInventoryName must already be
	 * set; Main registers listeners after loading it.
	 */
	Inventory menu = Bukkit.createInventory(null, 9, Main.HideInventoryName);
	/**
	 * Each list holds the players who last chose that mode; this class only adds to and removes
	 * from them.
	 */
	public static ArrayList<Player> all = new ArrayList<Player>();
	public static ArrayList<Player> vip = new ArrayList<Player>();
	public static ArrayList<Player> team = new ArrayList<Player>();
	public static ArrayList<Player> niemand = new ArrayList<Player>();

	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		// ignore empty slots and items without a custom name
		if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta() || !e.getCurrentItem().getItemMeta().hasDisplayName()) {
			return;
		}
		// Options are recognised by display name alone, whatever inventory was clicked, and the
		// four checks are separate ifs. If two configured names matched each other ignoring case,
		// one click would run both branches.
		if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.ShowAllPlayer)) {
			p.sendMessage(Main.getPrefix()+ Main.HideMessagesForAllPlayerShow);
			removeFromList(p);
			all.add(p);
			for(Player online : Bukkit.getOnlinePlayers()) {
				p.showPlayer(online);
			}
			p.closeInventory();
		}
		if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.ShowVIPPlayer)) {
			p.sendMessage(Main.getPrefix()+ Main.HideMessagesForVIPPlayerShow);
			for(Player online : Bukkit.getOnlinePlayers()) {
				p.showPlayer(online);
			}						
			for(Player online : Bukkit.getOnlinePlayers()) {
				// For example, an online player holding dralaro.team stays visible, and one
				// holding neither permission is hidden.
				if(online.hasPermission("dralaro.vip") || online.hasPermission("dralaro.team")) {
					p.showPlayer(online);
				} else {
					p.hidePlayer(online);
				}
			}
			removeFromList(p);
			vip.add(p);
			p.closeInventory();
		}
		if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.ShowTeamPlayer)) {
			p.sendMessage(Main.getPrefix()+ Main.HideMessagesForTeamPlayerShow);
			//jeden spieler zu sehen machen
			for(Player online : Bukkit.getOnlinePlayers()) {
				p.showPlayer(online);
			}						
			//jeden nicht team spieler verstecken
			for(Player online : Bukkit.getOnlinePlayers()) {
				if(online.hasPermission("dralaro.team")) {
					p.showPlayer(online);
				} else {
					p.hidePlayer(online);
				}
			}
			removeFromList(p);
			team.add(p);
			p.closeInventory();
		}
		if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.HideAllPlayer)) {
			p.sendMessage(Main.getPrefix()+ Main.HideMessagesForHideAllPlayer);
			// The loop includes the clicker, since getOnlinePlayers returns every online player.
			for(Player online : Bukkit.getOnlinePlayers()) {
				p.hidePlayer(online);
			}		
			removeFromList(p);
			niemand.add(p);
			p.closeInventory();
		}
	} 
	
	/**
	 * Keeps a player in at most one list. Removing a player who is not in a list leaves that list
	 * unchanged.
	 */
	public void removeFromList(Player p) {
		all.remove(p);
		vip.remove(p);
		team.remove(p);
		niemand.remove(p);
	}
}
