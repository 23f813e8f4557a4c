// Bukkit API stand-in.
package org.bukkit.metadata;

import java.util.concurrent.Callable;

import org.bukkit.plugin.Plugin;

public class LazyMetadataValue implements MetadataValue {
	/**
	 * Drops both arguments; Bukkit's keeps them and computes the value on demand.
	 */
	public LazyMetadataValue(Plugin owningPlugin, Callable<Object> lazyValue) {}
}
