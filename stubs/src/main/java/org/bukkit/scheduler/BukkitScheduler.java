// Stand-in for Bukkit's scheduler: tasks wait for the next tick.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }

    // The server's tick: runs the queued tasks.
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
