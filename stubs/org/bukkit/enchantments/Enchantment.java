// Bukkit API stand-in.
package org.bukkit.enchantments;

public abstract class Enchantment {
	public static final Enchantment LOYALTY = new Enchantment("loyalty") {}, IMPALING = new Enchantment("impaling") {},
			DURABILITY = new Enchantment("unbreaking") {}, DAMAGE_ALL = new Enchantment("sharpness") {};
	private final String name;
	private Enchantment(String name) { this.name = name; }
	@Override public String toString() { return name; }
}
