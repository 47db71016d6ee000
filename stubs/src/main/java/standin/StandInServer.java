// Stand-in for a Paper server with Vault (not the real server): loads plugin jars and reads console lines.
package standin;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, World {
    final Map<String, String> permissionDefaults = new HashMap<>();
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final StandInEconomy economy = new StandInEconomy();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, LiteralCommandNode<CommandSourceStack>> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print("[console] " + plain(message));
        }
    };

    public StandInServer(PrintStream out) {
        this.out = out;
    }

    /**
     * Loads the plugin jars given, then runs console lines from standard input until "stop".
     */
    public static void main(String[] jars) throws Exception {
        StandInServer server = new StandInServer(System.out);
        for (String jar : jars) {
            URL url = new File(jar).toURI().toURL();
            server.enable(new URLClassLoader(new URL[] {url}, StandInServer.class.getClassLoader()), new File("plugins"));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.run(line);
        }
        server.disable();
    }

    /**
     * Enables the plugin whose plugin.yml the loader holds, with its data folder in pluginsFolder.
     */
    public JavaPlugin enable(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
        Map<?, ?> description = new Yaml().load(
                Objects.requireNonNull(loader.getResourceAsStream("plugin.yml"), "no plugin.yml"));
        String name = String.valueOf(description.get("name"));
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            // Only "true", "false" and "not op" are told apart later, case-sensitively; Bukkit
            // spellings such as "notop" or "!op" fall back to op-only.
            permissions.forEach((node, settings) -> permissionDefaults.put(String.valueOf(node),
                    String.valueOf(((Map<?, ?>) settings).get("default"))));
        }
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                // Prints the raw message, so {0}-style parameters stay unfilled, and a throwable
                // appears only as its toString, with no stack trace.
                print("[" + name + "] " + record.getLevel() + ": " + record.getMessage()
                        + (record.getThrown() == null ? "" : " (" + record.getThrown() + ")"));
            }
        };
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name), logger);
        plugin.onEnable();
        plugins.add(plugin);
        plugin.getLifecycleManager().fire(LifecycleEvents.COMMANDS, () -> (node, text) -> {
            // Registers just the bare label and ignores the description; Paper also registers a
            // label prefixed with the plugin's name.
            commands.put(node.getLiteral(), node);
            return Set.of(node.getLiteral());
        });
        // Registered only after onEnable, so an Economy lookup inside the first plugin's onEnable
        // gets null, unlike a server where an economy plugin enabled earlier has already
        // registered.
        servicesManager.register(Economy.class, economy);
        return plugin;
    }

    public void disable() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /**
     * Runs one console line, then the tasks it queued.
     */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> players.put(words[1], new StandInPlayer(this, words[1]));
                case "op" -> player(words[1]).op = true;
                case "perm" -> player(words[1]).permissions.put(words[2], Boolean.parseBoolean(words[3]));
                case "as" -> dispatch(player(words[1]), line.trim().split("\\s+", 3)[2]);
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]), ClickType.valueOf(words[3]));
                case "close" -> player(words[1]).closeInventory();
                case "give" -> player(words[1]).getInventory()
                        .addItem(ItemStack.of(Material.valueOf(words[2].toUpperCase(Locale.ROOT))).asQuantity(Integer.parseInt(words[3])))
                        .values().forEach(rest -> print("No room for " + rest.getAmount() + " " + rest.getType()));
                case "eco" -> {
                    if (words[1].equals("on") || words[1].equals("off")) {
                        economy.setEnabled(words[1].equals("on"));
                    } else {
                        economy.setBalance(player(words[1]), Double.parseDouble(words[2]));
                    }
                }
                case "show" -> show(player(words[1]));
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            print("Could not run '" + line.trim() + "': " + e);
        }
        scheduler.tick();
    }

    public StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    // Walks the registered Brigadier tree word by word, checking each node's requirement.
    private void dispatch(CommandSender sender, String line) {
        CommandSourceStack source = () -> sender;
        String[] words = line.split("\\s+");
        LiteralCommandNode<CommandSourceStack> node = commands.get(words[0]);
        for (int i = 0; i < words.length; i++) {
            if (i > 0 && node != null) {
                // Children are matched by name only, so an argument node matches just a word equal
                // to its name and no parsed arguments reach the context, unlike Brigadier.
                node = node.getChild(words[i]);
            }
            if (node == null) {
                print("Unknown command: " + line);
                return;
            }
            // Brigadier hides a node whose requirement fails and reports an unknown command; here
            // the sender is told it may not run it.
            if (!node.canUse(source)) {
                print(sender.getName() + " may not run: " + line);
                return;
            }
        }
        if (node.getCommand() == null) {
            print("Incomplete command: " + line);
            return;
        }
        node.getCommand().run(new CommandContext<>(source));
    }

    private void click(StandInPlayer player, int rawSlot, ClickType type) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot, type);
        pluginManager.callEvent(event);
        // Only the event fires: an allowed click moves no items, unlike a real click.
        print("Click " + type + " on slot " + rawSlot + (event.isCancelled() ? " cancelled" : " allowed"));
    }

    private void show(StandInPlayer player) {
        InventoryView view = player.getOpenInventory();
        print(player.getName() + " sees " + view.getType() + " '" + plain(view.title()) + "'");
        show(view.getTopInventory());
        print("Inventory:");
        show(player.getInventory());
        print("Balance: " + economy.format(economy.getBalance(player)));
    }

    private void show(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                print("  " + slot + ": " + item.getType() + " x" + item.getAmount()
                        + (meta.itemName() == null ? "" : " '" + plain(meta.itemName()) + "'"));
                meta.lore().forEach(line -> print("      " + plain(line)));
            }
        }
    }

    void print(String text) {
        out.println(text);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public void dropItem(Location location, ItemStack item) {
        // Only printed, whereas Bukkit's dropItem spawns an item entity and returns it.
        print(item.getAmount() + " " + item.getType() + " dropped at " + location);
    }
}
