// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Runnable> nextTick = new ArrayList<>();

    /**
     * This returns no BukkitTask to cancel, unlike Bukkit.
     */
    public void runTask(Plugin plugin, Runnable task) { nextTick.add(task); }

    // The server's next tick
    public void tick() {
        List<Runnable> tasks = new ArrayList<>(nextTick);
        nextTick.clear();
        tasks.forEach(Runnable::run);
    }
}
