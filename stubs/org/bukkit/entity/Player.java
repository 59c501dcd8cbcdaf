// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = new HashSet<>();
    private final Set<UUID> hidden = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory enderChest = new Inventory(this, 27, InventoryType.ENDER_CHEST, "Ender Chest");
    private InventoryView openView;
    private Location location = new Location(0, 64, 0);

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        // An offline-mode server derives the id from the name, so it stays the same at every join
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public PlayerInventory getInventory() { return inventory; }
    public Inventory getEnderChest() { return enderChest; }
    public Location getLocation() { return location; }
    public void teleport(Location to) { location = to; }

    // "op" grants every permission
    public void setPermissions(Collection<String> granted) {
        permissions.clear();
        permissions.addAll(granted);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains("op") || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        // Messages go to the console, with colors stripped and the recipient's name in front.
        server.print("to " + name + ": " + ChatColor.stripColor(message));
    }

    public void kickPlayer(String message) {
        server.print(name + " kicked: " + ChatColor.stripColor(message));
        server.quit(this);
    }

    public boolean performCommand(String command) { return server.dispatch(this, command); }

    public void openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(inventory);
        server.show(this, openView);
    }

    // With nothing open, a player looks at the own inventory
    public InventoryView getOpenInventory() { return openView != null ? openView : new InventoryView(inventory); }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView closed = openView;
        openView = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }

    // The client is the console, which shows inventories when they open or on "look"
    public void updateInventory() {
    }

    /**
     * The plugin argument is ignored, so any showPlayer call reveals the player, whereas Bukkit
     * keeps them hidden until every plugin that hid them shows them again.
     */
    public void hidePlayer(Plugin plugin, Player player) { hidden.add(player.getUniqueId()); }
    public void showPlayer(Plugin plugin, Player player) { hidden.remove(player.getUniqueId()); }
    public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }
}
