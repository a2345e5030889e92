// Stand-in for the game client: its folder, its player and its client thread.
package net.minecraft.client;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public LocalPlayer player;

    // One daemon thread runs the tasks in order and does not keep the JVM alive.
    private final ExecutorService clientThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Client thread");
        thread.setDaemon(true);
        return thread;
    });

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        clientThread.execute(task);
    }
}
