/*
 * Copies each new screenshot to a Pictures/Minecraft folder in the user's home directory, either
 * as a byte-for-byte PNG copy or as a re-encoded JPG. Once the client has started, a background
 * daemon thread watches the game's screenshots folder, waits until each new PNG can be decoded,
 * and saves the copy. It then hands a clickable chat message to the client thread. The output
 * format is held in a volatile field shared by that thread and the client thread, which the
 * /screenshot format command changes. A JSON config file under the game's config folder keeps the
 * format between runs; it is loaded, and created if absent, at client init.
 */
package zensarix.basic_screenshot_fix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

public class BasicScreenshotFixClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        initWatcher();
        initFormat();
    }

    /**
     * Keeps a second initWatcher call from registering the start listener twice.
     */
    private static boolean started = false;

    /**
     * Paths already seen by the watcher; a path is handled at most once per run, even if a file
     * with that name is created again later.
     */
    private static final ConcurrentHashMap<Path, Boolean> processed = new ConcurrentHashMap<>();

    private static void initWatcher() {
        if (started) {
            return;
        }

        started = true;
        ClientLifecycleEvents.CLIENT_STARTED.register(BasicScreenshotFixClient::start);
    }

    /**
     * Runs after the client has started, so mc.gameDirectory is available; the loop blocks in
     * take() and ends only if an exception escapes it.
     */
    private static void start(Minecraft mc) {
        Thread thread = new Thread(() -> {
            try {
                Path screenshotFolder = mc.gameDirectory.toPath().resolve("screenshots");
                Files.createDirectories(screenshotFolder);

                WatchService watcher = FileSystems.getDefault().newWatchService();
                screenshotFolder.register(watcher, StandardWatchEventKinds.ENTRY_CREATE);

                while (true) {
                    WatchKey key = watcher.take();

                    for (WatchEvent<?> event : key.pollEvents()) {
                        // OVERFLOW means events were lost and carries no file name, so there is
                        // nothing to resolve.
                        if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
                            continue;
                        }

                        // Event context is relative to the watched folder, so it must be resolved
                        // to reach the file.
                        Path file = screenshotFolder.resolve((Path) event.context());

                        if (!file.toString().endsWith(".png")) {
                            continue;
                        }

                        // putIfAbsent returns the previous value, so a non-null result means
                        // another event already claimed this path.
                        if (processed.putIfAbsent(file, true) != null) {
                            continue;
                        }

                        // An ENTRY_CREATE event can arrive before the game finishes writing, so
                        // reading at once could see a partial file.
                        BufferedImage image = waitForImage(file);
                        if (image == null) {
                            continue;
                        }

                        saveCopy(image, file, mc);
                    }

                    // Without reset the key stops being queued again and no further events would
                    // be received.
                    key.reset();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        thread.setName("Basic Screenshot Fix");
        // Daemon so this endless loop does not keep the JVM alive when the game exits.
        thread.setDaemon(true);
        thread.start();


    }

    // Retries until the game has finished writing the file, for about ten seconds at most.
    private static BufferedImage waitForImage(Path file) {
        for (int i = 0; i < 100; i++) {
            try {
                // ImageIO.read returns null or throws while the file is incomplete or unreadable;
                // either case falls through to another wait.
                BufferedImage img = ImageIO.read(file.toFile());
                if (img != null) {
                    return img;
                }
            } catch (Exception ignored) {
            }

            try {
                Thread.sleep(100);
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    private static void saveCopy(BufferedImage image, Path original, Minecraft mc) {
        try {
            File folder = new File(System.getProperty("user.home"), "Pictures/Minecraft");
            folder.mkdirs();

            // The current format is read for each screenshot, so a command change applies to the
            // next one.
            if (format == Format.PNG) {

                Path out = folder.toPath().resolve(original.getFileName());

                // PNG mode copies the original bytes, so the decoded image is unused here; a
                // same-named file in the target is overwritten.
                Files.copy(original, out, StandardCopyOption.REPLACE_EXISTING);

                send(out, mc);

            } else {

                // The JPG name swaps the extension, e.g. shot.png becomes shot.jpg.
                File out = new File(folder, original.getFileName().toString().replace(".png", ".jpg"));

                writeJpg(image, out);

                send(out.toPath(), mc);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void send(Path file, Minecraft mc) {
        // Called from the watcher thread, so the chat message is scheduled onto the client thread.
        mc.execute(() -> sendScreenshotCopyMessage(file));
    }

    private static void writeJpg(BufferedImage input, File output) throws Exception {

        // JPG has no alpha channel, so the pixels are drawn onto an opaque RGB image of the same
        // size first.
        BufferedImage rgb = new BufferedImage(
                input.getWidth(),
                input.getHeight(),
                BufferedImage.TYPE_INT_RGB
        );

        rgb.getGraphics().drawImage(input, 0, 0, null);

        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();

        ImageWriteParam params = writer.getDefaultWriteParam();
        params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Quality is on a 0 to 1 scale; explicit mode is required for this setting to take effect.
        params.setCompressionQuality(0.9f);
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(output)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(rgb, null, null), params);
        }

        // Frees the writer's native resources once the stream is closed.
        writer.dispose();
    }


    public enum Format {
        JPG,
        PNG
    }

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Volatile because the watcher thread reads it while the command handler writes it on the
     * client thread.
     */
    public static volatile Format format = Format.JPG;

    private static class Config {
        Format format = Format.JPG;
    }

    /**
     * Persisted form of format; setFormat and loadConfig keep the two in step.
     */
    private static Config config = new Config();

    private static Path getConfigPath() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("basic_screenshot_fix.json");
    }

    private static void initFormat() {
        loadConfig();
        // Loading first means a missing file is written with the defaults.
        if (!Files.exists(getConfigPath())) {
            saveConfig();
        }

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommands.literal("screenshot")
                        .then(ClientCommands.literal("format")
                                .then(ClientCommands.argument("type", StringArgumentType.word())
                                        .suggests((ctx, builder) -> suggestFormat(builder))
                                        .executes(ctx -> {
                                            // Lower-casing lets the suggested upper-case values
                                            // match; any other word changes nothing yet still
                                            // returns 1, Brigadier's success count.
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

        // With no player, for example on the title screen, the message is dropped.
        if (mc.player == null) {
            return;
        }

        String fileName = file.getFileName().toString();
        String path = file.toAbsolutePath().toString();

        // Clicking the underlined name opens the saved copy by its absolute path.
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
        // Re-selecting the current format only reports it and skips the config write.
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
            // The null check happens on the calling thread; the message itself is sent on the
            // client thread.
            mc.execute(() -> mc.player.sendSystemMessage(Component.literal(msg)));
        }
    }

    private static void loadConfig() {

        try {
            Path configPath = getConfigPath();
            if (Files.exists(configPath)) {
                // Gson returns null for empty content, which the check below covers.
                config = GSON.fromJson(Files.readString(configPath), Config.class);
            }

            if (config == null) {
                config = new Config();
            }

            format = config.format;

        } catch (Exception e) {
            // An unreadable or invalid file is replaced with defaults, so the next load succeeds.
            config = new Config();
            format = Format.JPG;
            saveConfig();
        }
    }

    private static void saveConfig() {
        try {

            Path configPath = getConfigPath();
            // The config folder may not exist yet on a fresh game directory.
            Files.createDirectories(configPath.getParent());

            Files.writeString(
                    configPath,
                    GSON.toJson(config)
            );

        } catch (IOException ignored) {
        }
    }
}
