package zensarix.basic_screenshot_fix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

/**
 * Holds the chosen copy format, its JSON config file and the /screenshot format command.
 */
public class BasicScreenshotFixClient2 {

    public enum Format {
        JPG,
        PNG
    }

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Volatile because the watcher thread reads this while a command on the client thread changes
     * it.
     */
    public static volatile Format format = Format.JPG;

    private static class Config {
        Format format = Format.JPG;
    }

    /**
     * Mirrors format for serialization; setFormat and loadConfig keep the two in step.
     */
    private static Config config = new Config();

    private static Path getConfigPath() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("basic_screenshot_fix.json");
    }

    public static void init() {
        // Defaults are written only when no file exists, so an existing file is left as it is at
        // startup.
        loadConfig();
        if (!Files.exists(getConfigPath())) {
            saveConfig();
        }

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommands.literal("screenshot")
                        .then(ClientCommands.literal("format")
                                .then(ClientCommands.argument("type", StringArgumentType.word())
                                        .suggests((ctx, builder) -> suggestFormat(builder))
                                        .executes(ctx -> {
                                            // Lowercased, so both the suggested "JPG" and a typed
                                            // "jpg" match. Any other word changes nothing and
                                            // still returns 1.
                                            String type = StringArgumentType.getString(ctx, "type").toLowerCase();

                                            switch (type) {
                                                case "jpg" -> setFormat(Format.JPG);
                                                case "png" -> setFormat(Format.PNG);
                                            }

                                            return 1;
                                        })
                                )
                        )
                )
        );
    }

    public static void sendScreenshotCopyMessage(Path file) {
        Minecraft mc = Minecraft.getInstance();

        // With no player, for example on the title screen, the notice is dropped.
        if (mc.player == null) {
            return;
        }

        String fileName = file.getFileName().toString();
        String path = file.toAbsolutePath().toString();

        // An absolute path lets the click open the file whatever the working directory is.
        ClickEvent click = new ClickEvent.OpenFile(path);

        Component msg = Component.literal("Saved second copy as ")
                .append(
                        Component.literal(fileName)
                                .withStyle(style -> style
                                        .withClickEvent(click)
                                        .withUnderlined(true)
                                )
                );

        mc.player.sendSystemMessage(msg);
    }

    private static void setFormat(Format newFormat) {
        // Repeating the current format skips the config write.
        if (format == newFormat) {
            send("[Basic Screenshot Fix] Screenshot format is already set to " + newFormat);
            return;
        }

        format = newFormat;
        config.format = newFormat;
        saveConfig();

        send("[Basic Screenshot Fix] Screenshot format is now set to " + newFormat);
    }

    private static CompletableFuture<Suggestions> suggestFormat(SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(
                new String[]{"JPG", "PNG"},
                builder
        );
    }

    private static void send(String msg) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // Posted to the client thread, so callers on any thread may use this.
            mc.execute(() -> mc.player.sendSystemMessage(Component.literal(msg)));
        }
    }

    private static void loadConfig() {

        try {
            Path configPath = getConfigPath();
            if (Files.exists(configPath)) {
                // Gson returns null for empty file content; the next check replaces it with
                // defaults.
                config = GSON.fromJson(Files.readString(configPath), Config.class);
            }

            if (config == null) {
                config = new Config();
            }

            format = config.format;

        } catch (Exception e) {
            // An unreadable or malformed file is replaced with defaults on disk.
            config = new Config();
            format = Format.JPG;
            saveConfig();
        }
    }

    private static void saveConfig() {
        try {

            Path configPath = getConfigPath();
            Files.createDirectories(configPath.getParent());

            Files.writeString(
                    configPath,
                    GSON.toJson(config)
            );

        } catch (IOException ignored) {
        }
    }
}
