/*
 * Plugin entry point. onEnable copies config values into public static fields that the listeners
 * read directly, and converts '&' colour codes to '§' on all display text. It then registers the
 * listeners. That order matters, because InteractListener reads Main.HideInventoryName while it is
 * being constructed.
 */
package net.dralaro.main;

import net.dralaro.listener.InteractListener;
import net.dralaro.listener.JoinListener;
import net.dralaro.listener.KlickEvent;
import net.dralaro.storage.Data;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Every field here stays null until onEnable assigns it.
	 */
	public static String prefix;                         //Set Prefix
	public static String ItemName;                       //Set Itemname
	public static String ItemSlot;                       //Set Itemslot
	public static String HideInventoryName;	             //Set HideInventoryName
	public static String ShowAllPlayer;	                 //Set ShowAllPlayer
	public static String ShowVIPPlayer;					 //Set ShowVIPPlayer
	public static String ShowTeamPlayer;				 //Set ShowTeamPlayer
	public static String HideAllPlayer;					 //Set HideAllPlayer
	public static String HideMessagesForAllPlayerShow;   //Set HideMessagesForAllPlayerShow
	public static String HideMessagesForVIPPlayerShow;			 //Set HideMessagesForVIPPlayerShow
	public static String HideMessagesForTeamPlayerShow;			 //Set HideMessagesForTeamPlayerShow
	public static String HideMessagesForHideAllPlayer;	 //Set HideMessagesForHideAllPlayer
	
	private static Main instance;
	
	public void onEnable() {
		Data.lenguage = getConfig().getString("Config.Lenguage");
		Data.itemonjoin = getConfig().getString("ItemOnJoin.ItemOnJoin");
		// The language value only chooses the console load message; any value other than English
		// or German prints nothing.
		if(Data.lenguage.equalsIgnoreCase("English")) {
			Bukkit.getConsoleSender().sendMessage("§aThe §eDralaRo §aPlugin was loaded successfully...");
		}
		if(Data.lenguage.equalsIgnoreCase("German")) {
			Bukkit.getConsoleSender().sendMessage("§aDas §eDralaRo §aPlugin wurde erfolgreich geladen...");
		}
		// A trailing space is added so messages can be appended directly; for example "&7[Hide]"
		// becomes "§7[Hide] ".
		prefix = getConfig().getString("Config.Prefix").replace("&", "§")+" ";
		ItemName = getConfig().getString("ItemOnJoin.ItemName").replace("&", "§");
		// The slot is kept as a raw string; JoinListener parses it into a number.
		ItemSlot = getConfig().getString("ItemOnJoin.Slot");
		HideInventoryName = getConfig().getString("ItemOnJoin.HideInventoryName").replace("&", "§");
		ShowAllPlayer = getConfig().getString("HideInventory.AllPlayers").replace("&", "§");
		ShowVIPPlayer = getConfig().getString("HideInventory.VIPPlayer").replace("&", "§");
		ShowTeamPlayer = getConfig().getString("HideInventory.TeamPlayer").replace("&", "§");
		HideAllPlayer = getConfig().getString("HideInventory.HideAll").replace("&", "§");
		HideMessagesForAllPlayerShow = getConfig().getString("HideInventoryMessages.ShowAllPlayer").replace("&", "§");
		HideMessagesForVIPPlayerShow = getConfig().getString("HideInventoryMessages.ShowVIPPlayer").replace("&", "§");
		HideMessagesForTeamPlayerShow = getConfig().getString("HideInventoryMessages.ShowTeamPlayer").replace("&", "§");
		HideMessagesForHideAllPlayer = getConfig().getString("HideInventoryMessages.HideAllPlayer").replace("&", "§");
		// These two calls run after every value above has been read.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		instance = this;
		Bukkit.getServer().getPluginManager().registerEvents(new JoinListener(), this);
		// Each listener is constructed only once here, so InteractListener's single menu inventory
		// is shared by all players.
		Bukkit.getServer().getPluginManager().registerEvents(new InteractListener(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new KlickEvent(), this);
	}
	
	/**
	 * Returns null until onEnable has run.
	 */
	public static Main getInstance() {
		return instance;
	}
	
	public static String getPrefix() {
		return prefix;
	}

}
