/*
 * Runs the built plugin jar against a mocked server. host() installs the mock once, enable() loads
 * a fresh jar copy with a new plugin manager per test, and unregister() drops listeners and online
 * players after each test. Events are built by hand and dispatched through fire(), click() and
 * openMenu(). Results are checked on Mockito-mocked players and by reading the plugin's static
 * members through call(). The server's getters read the static pm, console and online fields on
 * each call, so enable() must run before any event is fired.
 */
package net.dralaro;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;

import net.minecraft.server.v1_8_R3.DispenserRegistry;

import org.bukkit.*;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.*;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.*;
import org.mockito.ArgumentCaptor;

/**
 * Loads target/DralaRo.jar through Bukkit's own plugin manager, as the server does, and sends it
 * the server's events. The server itself is a Mockito mock of CraftServer.
 */
class DralaRoIT {

	static final String PREFIX = "§8[§eDralaRo§8] ";
	static CraftServer server = mock(CraftServer.class);
	static ConsoleCommandSender console;
	static SimplePluginManager pm;
	/**
	 * Returned by the mocked getOnlinePlayers(), so each test decides whom the plugin sees as
	 * online.
	 */
	static List<Player> online = new ArrayList<>();
	Path folder;

	@BeforeAll
	static void host() {
		DispenserRegistry.c(); // the items and blocks that a real inventory holds
		doReturn(Logger.getLogger("server")).when(server).getLogger();
		// doAnswer reads pm and console at call time, so each enable() that replaces them is seen
		// without stubbing again.
		doAnswer(i -> pm).when(server).getPluginManager();
		doAnswer(i -> console).when(server).getConsoleSender();
		doAnswer(i -> online).when(server).getOnlinePlayers();
		doReturn(CraftItemFactory.instance()).when(server).getItemFactory();
		// Runs CraftServer's real createInventory, so the plugin's menu and the test chest are
		// real inventories whose title and items can be read.
		doCallRealMethod().when(server).createInventory(any(), anyInt(), anyString());
		Bukkit.setServer(server);
	}

	@AfterEach
	void unregister() {
		// Removes the listeners of every plugin enabled so far; without this, a second enable() in
		// the same test would leave both copies answering each event.
		HandlerList.unregisterAll();
		online.clear();
	}

	/** Loads and enables a fresh copy of the jar; config, if given, is the server owner's config.yml. */
	Plugin enable(String config) throws Exception {
		folder = Files.createTempDirectory("plugins");
		// A fresh copy per load gives each load its own jar, with the DralaRo data folder created
		// beside it.
		Path jar = Files.copy(Paths.get(System.getProperty("plugin.jar")), folder.resolve("DralaRo.jar"));
		if (config != null) {
			Files.createDirectories(folder.resolve("DralaRo"));
			// Written before loading so the plugin finds this config; with null the plugin must
			// create its own, as the first test checks.
			Files.write(folder.resolve("DralaRo/config.yml"), config.getBytes("UTF-8"));
		}
		console = mock(ConsoleCommandSender.class);
		pm = new SimplePluginManager(server, new SimpleCommandMap(server));
		pm.registerInterface(JavaPluginLoader.class);
		Plugin plugin = pm.loadPlugin(jar.toFile());
		pm.enablePlugin(plugin);
		return plugin;
	}

	static Object call(Plugin plugin, String cls, String member) throws Exception {
		Class<?> c = plugin.getClass().getClassLoader().loadClass(cls);
		// Classes are loaded through the plugin's own class loader. A member ending in () is
		// invoked as a static no-argument method, any other is read as a static field: getPrefix()
		// calls getPrefix, while vip reads the field vip.
		return member.endsWith("()") ? c.getMethod(member.replace("()", "")).invoke(null) : c.getField(member).get(null);
	}

	static ItemStack named(Material material, String name) {
		ItemStack item = new ItemStack(material);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	static <T extends Event> T fire(T event) {
		pm.callEvent(event);
		return event;
	}

	static InventoryClickEvent click(Inventory top, Player p, int slot) {
		// Minimal view: only the top inventory, player and type are given, and the bottom
		// inventory is null.
		InventoryView view = new InventoryView() {
			public Inventory getTopInventory() { return top; }
			public Inventory getBottomInventory() { return null; }
			public HumanEntity getPlayer() { return p; }
			public InventoryType getType() { return top.getType(); }
		};
		return fire(new InventoryClickEvent(view, SlotType.CONTAINER, slot, ClickType.LEFT, InventoryAction.PICKUP_ALL));
	}

	/** Right-clicks with the named item and returns the menu that it opened. */
	static Inventory openMenu(Player p) {
		// The name is upper case although the join item is §ePlayer Hider, so the menu is expected
		// to open on a name match that ignores case.
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, named(Material.BLAZE_ROD, "§EPLAYER HIDER"), null, null));
		ArgumentCaptor<Inventory> menu = ArgumentCaptor.forClass(Inventory.class);
		verify(p).openInventory(menu.capture());
		return menu.getValue();
	}

	@Test
	void enableLoadsConfigAndRegistersListeners() throws Exception {
		Plugin plugin = enable(null);
		verify(console).sendMessage("§aThe §eDralaRo §aPlugin was loaded successfully...");
		assertTrue(Files.isRegularFile(folder.resolve("DralaRo/config.yml")));
		assertSame(plugin, call(plugin, "net.dralaro.main.Main", "getInstance()"));
		assertEquals(PREFIX, call(plugin, "net.dralaro.main.Main", "getPrefix()"));
		List<String> listeners = new ArrayList<>();
		HandlerList.getRegisteredListeners(plugin).forEach(l -> listeners.add(l.getListener().getClass().getSimpleName()));
		assertTrue(listeners.containsAll(Arrays.asList("JoinListener", "InteractListener", "KlickEvent")), listeners.toString());
	}

	@Test
	void loadMessageFollowsLenguage() throws Exception {
		// With german the German load message is expected; with French the new console mock must
		// receive no message at all.
		enable("Config:\n  Lenguage: german\n");
		verify(console).sendMessage("§aDas §eDralaRo §aPlugin wurde erfolgreich geladen...");
		unregister();
		enable("Config:\n  Lenguage: French\n");
		verify(console, never()).sendMessage(anyString());
	}

	@Test
	void joiningPlayerGetsTheItemOnlyWhenItemOnJoin() throws Exception {
		// Only the slot is set, so the item is expected on join with ItemOnJoin left at its
		// default.
		enable("ItemOnJoin:\n  Slot: 2\n");
		Player p = mock(Player.class);
		PlayerInventory inv = mock(PlayerInventory.class);
		when(p.getInventory()).thenReturn(inv);
		fire(new PlayerJoinEvent(p, "joined"));
		verify(inv).setItem(2, named(Material.BLAZE_ROD, "§ePlayer Hider"));
		unregister();
		enable("ItemOnJoin:\n  ItemOnJoin: false\n");
		fire(new PlayerJoinEvent(p, "joined"));
		// Fails if the second copy touches the inventory at all, not only if it sets an item.
		verifyNoMoreInteractions(inv);
	}

	@Test
	void rightClickWithTheItemOpensTheMenu() throws Exception {
		enable(null);
		Player p = mock(Player.class);
		Location at = new Location(null, 1, 2, 3);
		when(p.getLocation()).thenReturn(at);
		Inventory menu = openMenu(p);
		verify(p).playSound(at, Sound.LEVEL_UP, 1, 1);
		assertEquals("§8Player Hider", menu.getTitle());
		assertEquals(9, menu.getSize());
		String[] names = {"§aAll players", "§5VIP players", "§cTeam players", "§7No players"};
		// Ink sack data values for the four choices, matched to odd slots by slot / 2: slot 5
		// gives index 2, data 1 and Team players.
		short[] colours = {10, 11, 1, 8};
		for (int slot = 0; slot < 9; slot++) {
			ItemStack item = menu.getItem(slot);
			if (slot % 2 == 1) {
				assertEquals(new ItemStack(Material.INK_SACK, 1, colours[slot / 2]).getData(), item.getData());
				assertEquals(names[slot / 2], item.getItemMeta().getDisplayName());
			} else {
				assertEquals(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 8).getData(), item.getData());
				// trim() accepts the single-space name that ItemManager.setNoName gives.
				assertTrue(item.getItemMeta().getDisplayName().trim().isEmpty());
			}
		}
		Player other = mock(Player.class);
		// Each event lacks one condition (name, exact name, right click, item), so none may open
		// the menu or play the sound.
		fire(new PlayerInteractEvent(other, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.BLAZE_ROD), null, null));
		fire(new PlayerInteractEvent(other, Action.RIGHT_CLICK_AIR, named(Material.BLAZE_ROD, "§eStick"), null, null));
		fire(new PlayerInteractEvent(other, Action.LEFT_CLICK_AIR, named(Material.BLAZE_ROD, "§ePlayer Hider"), null, null));
		fire(new PlayerInteractEvent(other, Action.RIGHT_CLICK_AIR, null, null, null));
		verify(other, never()).openInventory(any(Inventory.class));
		verify(other, never()).playSound(any(), any(Sound.class), anyFloat(), anyFloat());
	}

	@Test
	void eachChoiceSetsWhomTheClickerSees() throws Exception {
		Plugin plugin = enable(null);
		Player clicker = mock(Player.class), vip = mock(Player.class), team = mock(Player.class), plain = mock(Player.class);
		when(vip.hasPermission("dralaro.vip")).thenReturn(true);
		when(team.hasPermission("dralaro.team")).thenReturn(true);
		online.addAll(Arrays.asList(clicker, vip, team, plain));
		Map<Player, Boolean> sees = new HashMap<>();
		// sees keeps the last show or hide call per target; an untouched player stays null and
		// fails the comparison.
		doAnswer(i -> sees.put(i.getArgument(0), true)).when(clicker).showPlayer(any());
		doAnswer(i -> sees.put(i.getArgument(0), false)).when(clicker).hidePlayer(any());
		Inventory menu = openMenu(clicker);

		// Columns: slot clicked, InteractListener list expected to hold the clicker, message, then
		// whether the VIP, team and plain players are shown.
		Object[][] choices = {
				{1, "all", "§aYou now see all players.", true, true, true},
				{3, "vip", "§aYou now see VIP and team players only.", true, true, false},
				{5, "team", "§aYou now see team players only.", false, true, false},
				{7, "niemand", "§aYou now see no players.", false, false, false}};
		for (Object[] choice : choices) {
			sees.clear();
			click(menu, clicker, (Integer) choice[0]);
			verify(clicker).sendMessage(PREFIX + choice[2]);
			assertEquals(Arrays.asList(choice[3], choice[4], choice[5]), Arrays.asList(sees.get(vip), sees.get(team), sees.get(plain)), (String) choice[1]);
			for (String list : new String[] {"all", "vip", "team", "niemand"}) {
				// The clicker must be in exactly the chosen list; after slot 3 only vip holds it,
				// so each click also drops the clicker from the previous list.
				assertEquals(list.equals(choice[1]), ((List<?>) call(plugin, "net.dralaro.listener.InteractListener", list)).contains(clicker), list);
			}
		}
		verify(clicker, times(4)).closeInventory();

		// reset clears the recorded calls, so the click on slot 4, a filler pane, must leave the
		// clicker untouched.
		reset(clicker);
		click(menu, clicker, 4);
		verifyNoInteractions(clicker);
	}

	@Test
	void clicksAreCancelledInTheMenuAlone() throws Exception {
		enable(null);
		Player p = mock(Player.class);
		Inventory menu = openMenu(p);
		assertTrue(click(menu, p, 1).isCancelled());
		// The chest also holds an ink sack, so only the inventory, not the clicked item, decides
		// whether the click is cancelled.
		Inventory chest = Bukkit.createInventory(null, 9, "Chest");
		chest.setItem(0, new ItemStack(Material.INK_SACK));
		assertFalse(click(chest, p, 0).isCancelled());
	}
}
