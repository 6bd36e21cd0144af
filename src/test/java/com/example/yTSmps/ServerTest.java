package com.example.yTSmps;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Starts the plug-in in the stand-in server as a server does, with Steve joined, and drives it through the console. */
abstract class ServerTest {
    @TempDir
    File folder;
    Server server;
    Player steve;
    Console console;

    void start() throws Exception {
        server = new Server(folder);
        server.load(getClass().getClassLoader());
        // Steve joins after the plug-in is enabled, so its join handling sees him.
        steve = server.join("Steve", new Location(server.getWorld(), 0.5, 64, 0.5));
        console = new Console(server, steve);
    }

    void restart() throws Exception {
        server.stop();
        start();
    }

    File configFile() {
        return new File(folder, "plugins/YTSmps/config.yml");
    }

    void writeConfig(String yaml) throws Exception {
        configFile().getParentFile().mkdirs();
        Files.writeString(configFile().toPath(), yaml);
    }

    /** What the stopped server left in config.yml. */
    FileConfiguration saved() {
        // Stopping runs each plug-in's onDisable, which writes the file read next; the server must
        // be started again before more console lines are run.
        server.stop();
        return FileConfiguration.loadConfiguration(configFile());
    }

    void run(String... lines) {
        for (String line : lines) console.run(line);
    }

    List<String> received() {
        return steve.getReceived();
    }

    String last() {
        // Throws if Steve has received nothing yet.
        return received().get(received().size() - 1);
    }
}
