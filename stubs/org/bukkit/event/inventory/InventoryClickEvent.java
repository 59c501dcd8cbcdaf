// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int rawSlot;

    public InventoryClickEvent(Player player, InventoryView view, int rawSlot) {
        super(player);
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public Player getWhoClicked() { return getPlayer(); }
    public InventoryView getView() { return view; }
    public int getRawSlot() { return rawSlot; }
    /**
     * Reads only the top inventory; Bukkit also maps higher raw slots below.
     */
    public ItemStack getCurrentItem() { return view.getTopInventory().getItem(rawSlot); }
}
