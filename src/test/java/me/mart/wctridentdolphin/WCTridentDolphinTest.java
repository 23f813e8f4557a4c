/*
 * Drives the plug-in through StandinServer's text lines and checks chat, inventories, entities and
 * the config file. JUnit builds a fresh server and temporary plugins folder for each test, and
 * load enables the plug-in before any line runs. run feeds lines in order and joins what inv and
 * entities print. Every chat message lands in server.said, which last() reads back. The assertions
 * match the stub classes' toString formats.
 */
package me.mart.wctridentdolphin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandinServer;

class WCTridentDolphinTest {
	@TempDir File plugins;
	StandinServer server = new StandinServer();

	@BeforeEach void load() throws Exception { server.load(plugins); }

	private String run(String... lines) throws Exception {
		String out = "";
		for (String line : lines) out += server.run(line);
		return out;
	}

	/**
	 * Newest chat line; throws if nothing has been said yet.
	 */
	private String last() { return server.said.get(server.said.size() - 1); }

	private void configure(String yaml) throws Exception {
		// Replaces the whole config, so any key left out falls back to the bundled defaults. The
		// folder already exists because enabling wrote config.yml there.
		Files.write(new File(plugins, "WCTridentDolphin/config.yml").toPath(), yaml.getBytes());
		run("wctridentdolphinreload");
	}

	@Test void enableWritesConfigAndRemovesLeftoverMarkedDolphins() throws Exception {
		run("summon minecraft:dolphin ~ ~ ~", "summon minecraft:dolphin ~ ~ ~");
		// The stub's hasMetadata checks only the key, so a null value is enough to mark this
		// dolphin.
		server.getEntities().get(0).setMetadata("#FordPlugin#", null);
		server.load(plugins);
		assertEquals(1, server.getEntities().size());
		// Compares parsed YAML, so key order and layout don't matter; the cast selects
		// assertEquals(Object, Object).
		assertEquals((Object) new Yaml().load(getClass().getResourceAsStream("/config.yml")),
				new Yaml().load(new FileInputStream(new File(plugins, "WCTridentDolphin/config.yml"))));
	}

	@Test void getTridentGivesMarkedTridentThenCooldown() throws Exception {
		String inventory = run("join Steve", "Steve /gettrident", "inv Steve");
		// The group accepts the enchantments in any order: loyalty=3, impaling=5, unbreaking=3 is
		// five pieces, three entries and two separators.
		assertTrue(inventory.matches("TRIDENT lore \\[Dolphin Summoning Trident\\] enchants \\{(loyalty=3|impaling=5|unbreaking=3|, ){5}\\}\n"));
		run("Steve /gettrident");
		// No ticks pass between the two calls, so either rounding of the 600-tick wait, 30 or 29,
		// is accepted.
		assertTrue(last().matches("\\[Steve\\] §9Cannot summon another trident for §c(30|29)§9s"));
		assertEquals(inventory, run("inv Steve"));
	}

	@Test void getTridentRefusalsAndBypass() throws Exception {
		run("gettrident");
		assertEquals("[console] §cNeed to be a player to use this!", last());
		// The bypass lets both calls succeed. inv prints one line per item, and split drops the
		// trailing empty piece, giving 2.
		assertEquals(2, run("join Alex wctd.cooldown.bypass", "Alex /gettrident", "Alex /gettrident", "inv Alex").split("\n").length);
		configure("show-cooldown-time: false");
		run("join Steve", "Steve /gettrident", "Steve /gettrident");
		assertEquals("[Steve] §cCannot use this again yet!", last());
	}

	@Test void cooldownExpiresAfterItsTicks() throws Exception {
		// Refused at 599 ticks and allowed at 600, so the cooldown is exactly 600 ticks.
		run("join Steve", "Steve /gettrident", "tick 599", "Steve /gettrident");
		assertTrue(last().contains("Cannot summon"));
		run("tick 1", "Steve /gettrident");
		assertEquals("[Steve] §bGetting a Dolphin Summoning Trident!", last());
	}

	@Test void giveTrident() throws Exception {
		assertFalse(run("join Steve", "givetrident Steve", "inv Steve").isEmpty());
		run("givetrident");
		assertEquals("[console] /givetrident <player>", last());
		run("quit Steve", "givetrident Steve");
		assertEquals("[console] §cPlayer not found!", last());
	}

	@Test void reloadAppliesLoreAndEnchants() throws Exception {
		run("join Steve wctd.summon.dolphin", "givetrident Steve");
		configure("trident-lore: Sea Spear\ntrident:\n  enchants:\n    LOYALTY: 2\n    Sharpness: 4\n    fire: 1\n");
		// Steve's older trident still carries the old lore, so it no longer counts.
		assertFalse(run("click Steve", "entities").contains("DOLPHIN"));
		String inventory = run("Steve /gettrident", "inv Steve");
		// (?s).* skips the old trident's line. {3} is two entries and one separator, so Sharpness
		// matched despite its case and fire added nothing.
		assertTrue(inventory.matches("(?s).*lore \\[Sea Spear\\] enchants \\{(loyalty=2|sharpness=4|, ){3}\\}\n"));
	}

	@Test void versionFromPluginYml() throws Exception {
		run("wctridentdolphin");
		// The stub's getVersion uses String.valueOf, so a numeric version still prints as text.
		assertEquals("[console] §bWCTridentDolphin version: 1.0", last());
	}

	@Test void clickSummonsDolphinAndThrowsTrident() throws Exception {
		run("join Steve wctd.summon.dolphin", "Steve /gettrident", "click Steve");
		assertEquals("[Steve] §9A Dolphin has come to help you!", last());
		// The dolphin is at the spawn point with full air (the stub's 4800) and carries the mark.
		// The trident cannot be picked up and names Steve as shooter.
		assertTrue(run("entities").endsWith("\nDOLPHIN Steve's Dolphin at 0.5,64.0,0.5 velocity 0.0,0.0,0.0 air 4800 metadata [#FordPlugin#]\n"
				+ "TRIDENT TRIDENT at 0.5,64.0,0.5 velocity 0.0,0.0,2.0 pickup DISALLOWED shooter Steve\n"));
		assertEquals("", run("inv Steve"));
	}

	@Test void clickIgnoredWithoutMarkedTridentRightClickOrPermission() throws Exception {
		// Steve lacks the summon permission, and Alex holds nothing, so Alex's click carries a
		// null item.
		run("join Steve", "Steve /gettrident", "click Steve", "join Alex wctd.summon.dolphin", "click Alex");
		Player alex = server.getPlayer("Alex");
		Spawner spawner = ((WCTridentDolphin) server.plugin).spawner;
		ItemStack twoLines = spawner.spawnTrident();
		ItemMeta meta = twoLines.getItemMeta();
		meta.setLore(Arrays.asList("Dolphin Summoning Trident", "Sea Spear"));
		// The stub's getItemMeta returns a copy, so the edited meta must be set back.
		twoLines.setItemMeta(meta);
		alex.getInventory().addItem(twoLines);
		run("click Alex");
		server.fire(new PlayerInteractEvent(alex, Action.LEFT_CLICK_AIR, spawner.spawnTrident()));
		assertFalse(run("entities").contains("DOLPHIN"));
	}

	@Test void tridentKeptOrThrownAsConfigured() throws Exception {
		configure("destroy-trident-in-hand: false\nspawn-flying-trident: false");
		assertFalse(run("join Steve wctd.summon.dolphin", "givetrident Steve", "click Steve", "inv Steve").isEmpty());
		assertFalse(run("entities").contains("TRIDENT TRIDENT"));
		// Replaces the previous config, so the hand trident is destroyed by default again;
		// wctd.trident.keep still keeps Keeper's.
		configure("trident-can-be-picked-up: true");
		assertFalse(run("join Keeper wctd.summon.dolphin wctd.trident.keep", "givetrident Keeper", "click Keeper", "inv Keeper").isEmpty());
		assertTrue(run("entities").contains("pickup ALLOWED shooter Keeper"));
	}

	@Test void dolphinExpiresAndOnlineOwnerIsTold() throws Exception {
		// Both dolphins are summoned at tick 0. Running 1199 ticks and then 1 more pins the
		// lifetime at 1200 ticks.
		run("join Steve wctd.summon.dolphin", "join Alex wctd.summon.dolphin", "givetrident Alex", "click Alex", "quit Alex",
				"givetrident Steve", "click Steve", "tick 1199");
		assertTrue(run("entities").contains("Steve's Dolphin"));
		run("tick 1");
		assertFalse(run("entities").contains("DOLPHIN"));
		assertEquals("[Steve] §bYour dolphin has expired ...", last());
		assertFalse(server.said.contains("[Alex] §bYour dolphin has expired ..."));
	}

	@Test void riddenMarkedDolphinRemovedOnQuitAndJoin() throws Exception {
		// ride mounts the nearest dolphin; quitting while on a marked one must remove it.
		run("join Steve wctd.summon.dolphin", "Steve /gettrident", "click Steve", "ride Steve", "quit Steve");
		assertFalse(run("entities").contains("DOLPHIN"));
		run("join Steve wctd.summon.dolphin", "givetrident Steve", "click Steve", "quit Steve", "ride Steve", "join Steve");
		assertFalse(run("entities").contains("DOLPHIN") || server.getPlayer("Steve").isInsideVehicle());
		run("summon minecraft:dolphin ~ ~ ~", "ride Steve", "quit Steve", "join Steve");
		assertTrue(run("entities").contains("DOLPHIN DOLPHIN"));
	}

	@Test void disableRemovesOnlyMarkedDolphins() throws Exception {
		run("summon minecraft:dolphin ~ ~ ~", "join Steve wctd.summon.dolphin", "givetrident Steve", "click Steve");
		server.plugin.onDisable();
		String entities = run("entities");
		assertTrue(entities.contains("DOLPHIN DOLPHIN") && !entities.contains("Steve's Dolphin"));
	}
}
