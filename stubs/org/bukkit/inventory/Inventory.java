// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/**
 * This is a class with any Object as holder, while Bukkit's Inventory is an interface.
 */
public class Inventory {
    private final Object holder;
    private final InventoryType type;
    final String title;
    private final ItemStack[] items;

    public Inventory(Object holder, int size, InventoryType type, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public void clear() { Arrays.fill(items, null); }
    public Object getHolder() { return holder; }
    public InventoryType getType() { return type; }

    public void remove(Material material) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getType() == material) items[i] = null;
        }
    }
}
