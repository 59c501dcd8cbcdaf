// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
    // Named by AdminControlPanel
    PLAYER_HEAD, REDSTONE_BLOCK, EMERALD_BLOCK, NETHER_STAR, GRAY_STAINED_GLASS_PANE, CHEST, TRAPPED_CHEST,
    ENDER_CHEST, PACKED_ICE, ICE, REDSTONE_TORCH, BARRIER, IRON_DOOR, ARROW, PAPER,
    // Plain items to play with
    DIRT, STONE, DIAMOND, DIAMOND_SWORD, DIAMOND_HELMET, SHIELD, BREAD;

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase().replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
