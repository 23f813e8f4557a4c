// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private Meta meta;

	public ItemStack(Material type) { this.type = type; }
	public Material getType() { return type; }
	public boolean hasItemMeta() { return meta != null; }
	public ItemMeta getItemMeta() { return new Meta(meta); }
	public boolean setItemMeta(ItemMeta itemMeta) { meta = new Meta((Meta) itemMeta); return true; }
	@Override public boolean equals(Object o) {
		return o instanceof ItemStack && type == ((ItemStack) o).type && Objects.equals(meta, ((ItemStack) o).meta);
	}
	@Override public int hashCode() { return type.hashCode(); }
	@Override public String toString() { return type + (meta == null ? "" : " " + meta); }

	private static class Meta implements ItemMeta {
		private List<String> lore;
		private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

		Meta(Meta from) {
			if (from != null) {
				setLore(from.lore);
				enchants.putAll(from.enchants);
			}
		}
		public boolean hasLore() { return lore != null; }
		public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
		public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
		/**
		 * Ignores ignoreLevelRestriction and always returns true; Bukkit's item meta refuses
		 * levels outside the enchantment's range unless that flag is set.
		 */
		public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) { enchants.put(ench, level); return true; }
		@Override public boolean equals(Object o) { return o instanceof Meta && Objects.equals(lore, ((Meta) o).lore) && enchants.equals(((Meta) o).enchants); }
		@Override public String toString() { return "lore " + lore + " enchants " + enchants; }
	}
}
