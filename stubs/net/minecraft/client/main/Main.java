// Stand-in for the game client and the Fabric loader: starts the mod as the game does, then runs
// each line typed on standard input as a client command; a line ending in Tab prints its completions.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

public class Main {
    public static void main(String[] args) throws Exception {
        // Here the game folder is the first plain argument, or run. The game's own Main reads it
        // from a --gameDir option.
        Minecraft mc = new Minecraft(new File(args.length > 0 ? args[0] : "run"));
        mc.player = new LocalPlayer();

        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(
                Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }

        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // Listeners get null in place of the command build context, which Fabric API supplies in
        // the game.
        ClientCommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null));
        ClientLifecycleEvents.CLIENT_STARTED.listeners.forEach(listener -> listener.onClientStarted(mc));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String typed = line.startsWith("/") ? line.substring(1) : line;
            mc.execute(() -> {
                try {
                    if (typed.endsWith("\t")) {
                        System.out.println(String.join(" ", dispatcher.complete(typed.substring(0, typed.length() - 1)).join().list()));
                    } else {
                        dispatcher.execute(typed);
                    }
                } catch (CommandSyntaxException e) {
                    System.out.println(e.getMessage());
                }
            });
        }
    }
}
