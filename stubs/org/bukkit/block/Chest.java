// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    // A container in the world: the chest holds it, unlike a plug-in's GUI
    private final Inventory inventory = new Inventory(this, 27, InventoryType.CHEST, "Chest");

    public Inventory getInventory() { return inventory; }
}
