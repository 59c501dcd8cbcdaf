// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerLoginEvent extends Event {
    public enum Result { KICK_OTHER }

    private String kickMessage;

    public PlayerLoginEvent(Player player) { super(player); }

    // A disallowed login is refused with its message
    public void disallow(Result result, String message) {
        setCancelled(true);
        kickMessage = message;
    }

    public String getKickMessage() { return kickMessage; }
}
