// Stand-in for a connected player (not a real client).
package standin;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    // With no chest open the player sees its own inventory.
    private final InventoryView ownView;
    private InventoryView view;
    final Map<String, Boolean> permissions = new HashMap<>();
    boolean op;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        ownView = new InventoryView(InventoryType.CRAFTING, new Inventory(null, 5, Component.text("Crafting")), inventory, this);
        view = ownView;
    }

    @Override
    public String getName() {
        return name;
    }

    // A permission set for the player wins, then the default from plugin.yml, else ops only.
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        if (set != null) {
            return set;
        }
        return switch (server.permissionDefaults.getOrDefault(node, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[" + name + "] " + StandInServer.plain(message));
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        // No InventoryOpenEvent is fired, unlike Bukkit, and the view is typed CHEST whatever the
        // inventory.
        view = new InventoryView(InventoryType.CHEST, top, inventory, this);
        return view;
    }

    @Override
    public void closeInventory() {
        // No InventoryCloseEvent is fired, unlike Bukkit.
        view = ownView;
    }

    @Override
    public void updateInventory() {
        // No client to resync: "show" always reads the inventory itself.
    }

    @Override
    public World getWorld() {
        return server;
    }

    @Override
    public Location getLocation() {
        // A fixed spot, whereas a real player's location follows its movement.
        return new Location(0, 64, 0);
    }
}
