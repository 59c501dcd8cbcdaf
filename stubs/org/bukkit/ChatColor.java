// Stand-in for the Bukkit API.
package org.bukkit;

public final class ChatColor {
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(altColorChar + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }

    public static String stripColor(String text) {
        // Drops § plus any character, while Bukkit drops only format codes.
        return text == null ? null : text.replaceAll("\u00a7.", "");
    }
}
