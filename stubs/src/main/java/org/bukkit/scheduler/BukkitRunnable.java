// Stand-in for the Paper server API: a task that the server runs on its ticks, once or every period.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long nextTick, period;
    private boolean cancelled;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    /** A delay under one tick runs it on the next tick. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = period;
        nextTick = plugin.getServer().getCurrentTick() + Math.max(1, delay);
        plugin.getServer().schedule(this);
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the task if it is due at this tick; false once it will not run again. */
    public boolean runIfDue(long tick) {
        if (!cancelled && tick >= nextTick) {
            run();
            // Period 0 runs once; the server repeats it each tick.
            if (period <= 0) return false;
            nextTick += period;
        }
        return !cancelled;
    }
}
