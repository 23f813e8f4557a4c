/*
 * Tags and recognises the plugin's own items and mobs. A dolphin gets an owner-named custom name
 * and metadata under a fixed key. A trident gets exactly one lore line equal to the configured
 * trident name, plus the configured enchantments. The isMarked overloads test for those tags, and
 * getUsername reads the owner back out of the dolphin's name.
 */
package me.mart.wctridentdolphin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.LazyMetadataValue;

public class Marker {
    private final WCTridentDolphin WCTD;
    public Marker (WCTridentDolphin plugin) {
        WCTD = plugin;
    }

	public boolean markDolphin (Entity dolphin, Player player) {
		dolphin.setCustomName(player.getName() + "'s Dolphin");
		dolphin.setCustomNameVisible(true);
		// Metadata is attached once; calling again still renames the dolphin but returns false.
		if (!dolphin.hasMetadata("#FordPlugin#")) {
			dolphin.setMetadata("#FordPlugin#",
					new LazyMetadataValue(WCTD, new Callable<Object>() {
						@Override
						public Object call() throws Exception {
							return new Object();
						}
					}));
			return true;
		}
		return false;
	}

	public boolean markTrident(final ItemStack trident) 
	{
		ItemMeta meta = trident.getItemMeta();
		// Any existing lore is replaced by a single line, which is the exact form
		// isMarked(ItemStack) checks for.
		meta.setLore(Arrays.asList(WCTD.getTridentName()));
		Map<Enchantment, Integer> enchants = WCTD.getTridentEnchants();
		for (Enchantment en: enchants.keySet()) {
			// Passing true ignores the normal level limit, so configured levels above the usual
			// maximum are kept.
			meta.addEnchant(en, enchants.get(en), true);
		}
		trident.setItemMeta(meta);
		return true;
	}
	
	public boolean isMarked (ItemStack trident) {
		
		if (!trident.getType().equals(Material.TRIDENT))
			return false;
	    
	    if (trident.hasItemMeta()) {
		    ItemMeta meta = trident.getItemMeta();
		    if (meta.hasLore()) {
		    	List<String> lorelist = meta.getLore();
		    	// A trident with more than one lore line is not recognised, even if its first line
		    	// matches.
		    	if (lorelist.size() == 1) {
		    		if (lorelist.get(0).equals(WCTD.getTridentName()))
		    		{
		    			return true;
		    		}
		    	}
		    }
	    }
	    return false;
	}
	
	public boolean isMarked (Entity dolphin) {
		if (dolphin.getType().equals(EntityType.DOLPHIN)) {
			if (dolphin.hasMetadata("#FordPlugin#"))
				return true;
		}
		return false;
	}
	
	public String getUsername(Entity dolphin) {
		String cname = dolphin.getCustomName();
		// For the name "Bob's Dolphin" this returns "Bob"; names without the suffix give null.
		if (cname.contains("'s Dolphin")) {
			return cname.substring(0, cname.indexOf ("'s Dolphin"));
		}
		return null;
	}
}
