/*
 * Serves as the plugin's entry point and holds its settings. onEnable loads configuration,
 * registers the listeners and removes dolphins still carrying the marker. onDisable removes them
 * again. Commands hand out marked tridents, with a cooldown on the self-service one, reload
 * settings or report the version. Marker and Spawner read settings through the getters here.
 * getDolphin and scheduleDeath support Spawner's sequence of summoning a dolphin, finding it and
 * later expiring it.
 */
package me.mart.wctridentdolphin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Dolphin;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class WCTridentDolphin extends JavaPlugin
{
   final Logger LOGGER = Logger.getLogger ("TriDolph");
   private int dolphinLiveTime = 0;
   private int cooldown = 0;
   /**
    * Rebuilt by every loadConfiguration, so existing cooldowns are dropped when settings are
    * reloaded.
    */
   private Cooldown onCooldown = null;
   private String tridentname = "";
   private boolean bSpawnTrident;
   private int flyingTridentSpeed;
   private boolean bDestroyTrident;
   private boolean bTridentCanBePickedUp;
   private boolean bShowCooldownTime;
   private Map<Enchantment, Integer> trident_enchants = new HashMap<Enchantment, Integer>();
   /**
    * Both helpers are built during construction, before any configuration is loaded; they read
    * settings only later, through the getters.
    */
   final Marker marker = new Marker(this);
   final Spawner spawner = new Spawner(this); 
   
   @Override
   public void onEnable() 
   {
      // Configuration is loaded before listeners are registered, so every handler sees populated
      // settings.
      loadConfiguration();

      getServer().getPluginManager().registerEvents(new Listeners(this), this);
      
      destroyExistingDolphins();
   }

   private void loadConfiguration() {
		// Cleared first so that an enchantment removed from the file disappears on reload instead
		// of lingering.
		trident_enchants.clear();

		// copyDefaults fills missing keys from the bundled defaults, and the later saveConfig
		// writes them back to the file.
		getConfig().options().copyDefaults(true);
    	dolphinLiveTime = getConfig().getInt ("dolphin-live-time");
    	cooldown = getConfig().getInt ("cooldown");
    	tridentname = getConfig().getString ("trident-lore");
    	bSpawnTrident = getConfig().getBoolean ("spawn-flying-trident");
    	flyingTridentSpeed = getConfig().getInt ("flying-trident-speed");
    	bDestroyTrident = getConfig().getBoolean ("destroy-trident-in-hand");
    	bTridentCanBePickedUp = getConfig().getBoolean ("trident-can-be-picked-up");
    	bShowCooldownTime = getConfig().getBoolean ("show-cooldown-time");

		// Only direct children of trident.enchants are read; a name getEnchantment does not know
		// is skipped silently.
		for (String key : getConfig().getConfigurationSection ("trident.enchants").getKeys (false)) {
			Enchantment en = getEnchantment(key);
			if (en != null) {
				// For example, the entry trident.enchants.loyalty: 3 puts LOYALTY at level 3.
				int level = getConfig().getInt("trident.enchants." + key);
				trident_enchants.put(en, level);
			}
		}
		LOGGER.info("Enchants" + trident_enchants);

		saveConfig ();

		onCooldown = new Cooldown (this, cooldown);
	}

	private Enchantment getEnchantment (String name) {
		// Names match case-insensitively; "unbreaking" maps to DURABILITY and "sharpness" to
		// DAMAGE_ALL.
		if (name.equalsIgnoreCase ("loyalty"))
			return Enchantment.LOYALTY;
		else if (name.equalsIgnoreCase ("impaling"))
			return Enchantment.IMPALING;
		else if (name.equalsIgnoreCase ("unbreaking"))
			return Enchantment.DURABILITY;
		else if (name.equalsIgnoreCase ("sharpness"))
			return Enchantment.DAMAGE_ALL;
		else 
			return null;
	}

	public void onDisable()
   {
      destroyExistingDolphins();
   }
   
	private void destroyExistingDolphins()
	{
		// Scans every entity in every loaded world, and isMarked limits removal to marked
		// dolphins.
		for (World world : getServer().getWorlds())
			for (Entity entity : world.getEntities())
				if (marker.isMarked(entity)) {
					LOGGER.info("Removing Dolphin:" + entity.getCustomName());
					entity.remove();
				}
	}
   
   public boolean onCommand (CommandSender sender, Command command, String alias, String[] args)
   {
      // Dispatch compares the command's registered name, so aliases reach the same branch.
      if (command.getName().equalsIgnoreCase("gettrident"))
      {
         // If the player typed /gettrident then do the following...

         if (!(sender instanceof Player))
         {
            sender.sendMessage(ChatColor.RED + "Need to be a player to use this!");
            return true;
         }
         Player player = (Player) sender;
         // Players with the bypass permission skip the check, but the cooldown below is still set
         // for them.
         if (onCooldown.isOnCooldown(player)
        		 && !player.hasPermission("wctd.cooldown.bypass")) {
            if (!bShowCooldownTime) 
                player.sendMessage(ChatColor.RED + "Cannot use this again yet!");
            else
                player.sendMessage(ChatColor.BLUE + "Cannot summon another trident for " + 
                      ChatColor.RED + onCooldown.getRemaining (player) +
                    ChatColor.BLUE + "s");
        		return true;
         }
         
         player.sendMessage(ChatColor.AQUA + "Getting a Dolphin Summoning Trident!");
         player.getInventory().addItem(spawner.spawnTrident());
         onCooldown.setCooldown(player);
         return true;
      }  else if (command.getName().equalsIgnoreCase("givetrident")) {
          // Returning false lets the server show the command's usage text.
          if (args.length < 1) { return false; }
          String playername = args[0];
          Player player = this.getServer().getPlayer(playername);
          if (player == null) {
              sender.sendMessage(ChatColor.RED + "Player not found!");
          } else {
              player.getInventory().addItem(spawner.spawnTrident());
              sender.sendMessage(ChatColor.AQUA + "Giving a Dolphin Summoning Trident to "
                      + ChatColor.BLUE + playername);
              player.sendMessage(ChatColor.AQUA + "You received a Dolphin Summoning Trident!");
          }
          return true;
      } else if (command.getName().equalsIgnoreCase ("wctridentdolphinreload")) {
    	  // reloadConfig re-reads the file from disk first, so loadConfiguration sees any edits.
    	  this.reloadConfig();
    	  this.loadConfiguration();
          sender.sendMessage(ChatColor.RED + "Reloaded the WCTridentDolphin plugin");
          return true;
      } else if (command.getName().equalsIgnoreCase ("wctridentdolphin")) {
          sender.sendMessage(ChatColor.AQUA + "WCTridentDolphin version: " + getDescription().getVersion());
          return true;
      }		      
      return false; 
   }

	public int getDolphinLiveTime() {
		return dolphinLiveTime;
	}

	public String getTridentName() {
		return tridentname;
	}

	public boolean spawnTrident() {
		return bSpawnTrident;
	}
	
	public boolean destroyTrident() {
		return bDestroyTrident;
	}

	public int getFlyingTridentSpeed() {
		return flyingTridentSpeed;
	}
	
	public boolean tridentCanBePickedUp() {
	    return bTridentCanBePickedUp;
	}

	public Map<Enchantment, Integer> getTridentEnchants() {
		return trident_enchants;
	}

	/**
	 * Looks within one block of the player on each axis and returns the first dolphin that still
	 * has the temporary name, or null.
	 */
	public Entity getDolphin(Player player) {
		List<Entity> le = player.getNearbyEntities(1.0, 1.0, 1.0);
		Iterator<Entity> iterator = le.iterator();
		
		while (iterator.hasNext()) 
		{
			Entity ent = iterator.next();
			if (ent instanceof Dolphin) {
				if (getTmpDolphinName().equals(ent.getCustomName())) {
					return ent;
				}
			}
		}
		return null;
	}

	/**
	 * Fixed name given by the summon command; markDolphin replaces it with the owner's name once
	 * the dolphin has been found.
	 */
	public String getTmpDolphinName() {
		return "#TridentDolphin#TempName#";
	}
	
	/**
	 * The delay is in ticks at 20 per second; a live time of 60 gives 1200 ticks. A dolphin that
	 * already died triggers a warning instead of removal, and the owner is told only if still
	 * online.
	 */
	public void scheduleDeath(final Entity dolphin, final Player player) {
		this.getServer ().getScheduler ().runTaskLater (this, new Runnable () {
			@Override
			public void run () {
				if (dolphin != null && !dolphin.isDead())
					dolphin.remove ();
				else {
					LOGGER.warning ("Could not find dolphin to remove!");
				}
				if (player.isOnline())
					player.sendMessage (ChatColor.AQUA + "Your dolphin has expired ...");
				else  
					LOGGER.warning ("Could not find the owner of a Dolphin! "
							+ "Must have logged off");
			}
		}, 20 * getDolphinLiveTime());
	}
}
