// Stand-in for the Paper server API: a command from a plug-in's plugin.yml, run by its executor.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // A missing executor throws here; Bukkit uses the owning plug-in.
        return executor.onCommand(sender, this, label, args);
    }

    /** Asks the completer, or else the executor when it completes too. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter asked = completer != null ? completer : executor instanceof TabCompleter t ? t : null;
        return asked == null ? List.of() : asked.onTabComplete(sender, this, alias, args);
    }
}
