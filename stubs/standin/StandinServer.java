// Stand-in for the Minecraft server: one world, its entities, commands, events and ticks, and its console.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import java.util.regex.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.*;
import org.bukkit.util.Vector;

public class StandinServer implements Server, World, PluginManager, BukkitScheduler, ConsoleCommandSender {
	private static final Pattern EXECUTE = Pattern.compile("execute at @p\\[name=(\\S+)\\] run (.*)");
	private static final Pattern SUMMON = Pattern.compile("summon minecraft:(\\w+) ~ ~ ~(?: \\{CustomName:\"\\\\\"(.*?)\\\\\"\".*)?");
	public final List<String> said = new ArrayList<>();
	private final List<Entity> entities = new ArrayList<>();
	private final Location spawnPoint = new Location(this, 0.5, 64, 0.5, 0, 0), spawnEyes = new Location(this, 0.5, 65.62, 0.5, 0, 0);
	private final Map<String, StandinPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final List<Object[]> handlers = new ArrayList<>();
	private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
	private long ticks;
	public JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		StandinServer server = new StandinServer();
		server.load(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");)
			try { System.out.print(server.run(line)); } catch (Exception e) { System.out.println(e); }
		server.plugin.onDisable();
	}

	public void load(File pluginsFolder) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	public String run(String line) throws Exception {
		line = line.trim();
		String[] words = line.split("\\s+");
		StandinPlayer player = words.length > 1 ? players.get(words[1]) : null;
		StringBuilder out = new StringBuilder();
		switch (words[0]) {
		case "join":
			if (player == null) players.put(words[1], player = new StandinPlayer(this, words[1], spawnPoint, spawnEyes));
			player.permissions = new HashSet<>(Arrays.asList(words).subList(2, words.length));
			player.online = true;
			entities.add(player);
			fire(new PlayerJoinEvent(player));
			break;
		case "quit":
			fire(new PlayerQuitEvent(player));
			player.online = false;
			entities.remove(player);
			break;
		case "click":
			fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.items.isEmpty() ? null : player.items.get(0)));
			break;
		case "ride":
			Entity nearest = null;
			for (Entity entity : entities)
				if (entity instanceof Dolphin && (nearest == null || distance(entity, player) < distance(nearest, player)))
					nearest = entity;
			player.vehicle = nearest;
			break;
		case "tick":
			for (int i = Integer.parseInt(words[1]); i > 0; i--) {
				ticks++;
				for (Map.Entry<Long, Runnable> task : new ArrayList<>(tasks))
					if (task.getKey() <= ticks && tasks.remove(task)) task.getValue().run();
			}
			break;
		case "inv":
			for (ItemStack item : player.items) out.append(item).append('\n');
			break;
		case "entities":
			for (Entity entity : entities) out.append(entity).append('\n');
			break;
		default:
			if (words.length > 1 && words[1].startsWith("/"))
				dispatchCommand(players.get(words[0]), line.substring(words[0].length() + 2));
			else
				dispatchCommand(this, line);
		}
		return out.toString();
	}

	private static double distance(Entity entity, Entity from) {
		Location a = entity.getLocation(), b = from.getLocation();
		return Math.pow(a.getX() - b.getX(), 2) + Math.pow(a.getY() - b.getY(), 2) + Math.pow(a.getZ() - b.getZ(), 2);
	}

	/**
	 * Handler exceptions propagate wrapped in InvocationTargetException; Bukkit catches and logs
	 * them per listener.
	 */
	public void fire(Object event) throws Exception {
		for (Object[] handler : handlers)
			if (((Method) handler[0]).getParameterTypes()[0].isInstance(event)) ((Method) handler[0]).invoke(handler[1], event);
	}

	void tell(CommandSender sender, String message) {
		String line = "[" + sender.getName() + "] " + message;
		System.out.println(line);
		said.add(line);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) { return dispatch(sender, commandLine, spawnPoint); }

	private boolean dispatch(CommandSender sender, String commandLine, Location at) {
		Matcher execute = EXECUTE.matcher(commandLine), summon = SUMMON.matcher(commandLine);
		if (execute.matches()) {
			Player player = getPlayer(execute.group(1));
			return player != null && dispatch(sender, execute.group(2), player.getLocation());
		}
		if (summon.matches()) {
			(summon.group(1).equals("trident") ? spawn(at, Trident.class) : spawn(at, Dolphin.class)).setCustomName(summon.group(2));
			return true;
		}
		String[] words = commandLine.split(" ");
		Map<String, Object> command = plugin.getDescription().getCommands().get(words[0].toLowerCase());
		if (command == null) {
			tell(sender, "Unknown command.");
			return false;
		}
		if (!plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length))
				&& command.get("usage") != null)
			tell(sender, command.get("usage").toString().replace("<command>", words[0]));
		return true;
	}

	public <T extends Entity> T spawn(Location location, Class<T> clazz) {
		// Any class other than Trident yields a dolphin; Bukkit spawns the requested type.
		T entity = clazz.cast(clazz == Trident.class ? new StandinTrident(this, location) : new StandinDolphin(this, location));
		entities.add(entity);
		return entity;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.add(new Object[] {method, listener});
			}
		handlers.sort(Comparator.comparing(handler -> ((Method) handler[0]).getAnnotation(EventHandler.class).priority()));
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		tasks.add(new AbstractMap.SimpleEntry<>(ticks + delay, task));
		return new BukkitTask() {};
	}

	/**
	 * Needs the full name, ignoring case; Bukkit's getPlayer also accepts a name prefix.
	 */
	public Player getPlayer(String name) {
		StandinPlayer player = players.get(name);
		return player != null && player.online ? player : null;
	}

	public List<Entity> getEntities() { return new ArrayList<>(entities); }
	public BukkitScheduler getScheduler() { return this; }
	public PluginManager getPluginManager() { return this; }
	public List<World> getWorlds() { return Collections.<World>singletonList(this); }
	public ConsoleCommandSender getConsoleSender() { return this; }
	public void sendMessage(String message) { tell(this, message); }
	public boolean hasPermission(String name) { return true; }
	public Server getServer() { return this; }
	public String getName() { return "console"; }

	abstract static class StandinEntity implements Entity {
		final StandinServer server;
		private final EntityType type;
		private final Location location;
		private Vector velocity = new Vector(0, 0, 0);
		private String customName;
		final Map<String, MetadataValue> metadata = new LinkedHashMap<>();
		Entity vehicle;

		StandinEntity(StandinServer server, EntityType type, Location location) {
			this.server = server;
			this.type = type;
			this.location = location;
		}

		public void sendMessage(String message) { server.tell(this, message); }
		public boolean hasPermission(String name) { return false; }
		public Server getServer() { return server; }
		public String getName() { return customName != null ? customName : type.name(); }
		/**
		 * Returns the stored Location itself; Bukkit returns a fresh copy on each call.
		 */
		public Location getLocation() { return location; }
		public Vector getVelocity() { return new Vector(0, 0, 0).add(velocity); }
		/**
		 * Entities here never move, so a velocity only shows in toString; Bukkit's server applies
		 * it every tick.
		 */
		public void setVelocity(Vector velocity) { this.velocity = velocity; }
		public void remove() { server.entities.remove(this); }
		public boolean isDead() { return !server.entities.contains(this); }
		public EntityType getType() { return type; }
		public String getCustomName() { return customName; }
		public void setCustomName(String name) { customName = name; }
		/**
		 * Empty body, so the flag is dropped; in Bukkit it shows or hides the name.
		 */
		public void setCustomNameVisible(boolean flag) {}
		public void setMetadata(String metadataKey, MetadataValue value) { metadata.put(metadataKey, value); }
		public boolean hasMetadata(String metadataKey) { return metadata.containsKey(metadataKey); }
		public boolean isInsideVehicle() { return vehicle != null; }
		public Entity getVehicle() { return vehicle; }
		public boolean leaveVehicle() { boolean inside = vehicle != null; vehicle = null; return inside; }

		public List<Entity> getNearbyEntities(double x, double y, double z) {
			List<Entity> near = new ArrayList<>();
			for (Entity other : server.entities) {
				Location at = other.getLocation();
				if (other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
						&& Math.abs(at.getZ() - location.getZ()) <= z)
					near.add(other);
			}
			return near;
		}

		@Override public String toString() { return type + " " + getName() + " at " + location + " velocity " + velocity; }
	}

	static class StandinPlayer extends StandinEntity implements Player {
		private final String name;
		private final Location eyes;
		Set<String> permissions;
		boolean online;
		final List<ItemStack> items = new ArrayList<>();

		StandinPlayer(StandinServer server, String name, Location location, Location eyes) {
			super(server, EntityType.PLAYER, location);
			this.name = name;
			this.eyes = eyes;
		}
		@Override public String getName() { return name; }
		/**
		 * Only the names given on join count; Bukkit also applies permission defaults and operator
		 * status.
		 */
		@Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
		public boolean isOnline() { return online; }
		public Location getEyeLocation() { return eyes; }
		public PlayerInventory getInventory() {
			return new PlayerInventory() {
				// Appends every stack and never reports leftovers; Bukkit fills slots and returns
				// what did not fit.
				public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) { items.addAll(Arrays.asList(stacks)); return new HashMap<>(); }
				public void remove(ItemStack stack) { while (items.remove(stack)); }
			};
		}
	}

	static class StandinDolphin extends StandinEntity implements Dolphin {
		private int air;

		StandinDolphin(StandinServer server, Location location) { super(server, EntityType.DOLPHIN, location); }
		public int getMaximumAir() { return 4800; }
		public void setRemainingAir(int ticks) { air = ticks; }
		/**
		 * Empty body, so the flag is dropped, unlike in Bukkit.
		 */
		public void setRemoveWhenFarAway(boolean remove) {}
		@Override public String toString() { return super.toString() + " air " + air + " metadata " + metadata.keySet(); }
	}

	static class StandinTrident extends StandinEntity implements Trident {
		private PickupStatus pickup = PickupStatus.DISALLOWED;
		private ProjectileSource shooter;

		StandinTrident(StandinServer server, Location location) { super(server, EntityType.TRIDENT, location); }
		public void setPickupStatus(PickupStatus status) { pickup = status; }
		public void setShooter(ProjectileSource source) { shooter = source; }
		@Override public String toString() {
			return super.toString() + " pickup " + pickup + " shooter " + (shooter instanceof Entity ? ((Entity) shooter).getName() : null);
		}
	}
}
