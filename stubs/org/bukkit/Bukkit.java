// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static PluginManager getPluginManager() { return server.pluginManager; }

    public static Collection<Player> getOnlinePlayers() { return new ArrayList<>(server.online.values()); }

    /**
     * Only an exact, case-insensitive name is found here; Bukkit also matches a name prefix.
     */
    public static Player getPlayer(String name) { return server.online.get(name.toLowerCase()); }

    public static Inventory createInventory(Object holder, int size) { return createInventory(holder, size, "Chest"); }

    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(holder, size, InventoryType.CHEST, title);
    }

    public static BukkitScheduler getScheduler() { return server.scheduler; }
}
