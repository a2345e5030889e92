package zensarix.basic_screenshot_fix.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.Minecraft;

public class BasicScreenshotFixClient1 {

    /**
     * Keeps a second init call from registering the start listener twice.
     */
    private static boolean started = false;

    /**
     * Paths already claimed. Entries are never removed, so a later file with the same name is not
     * copied again.
     */
    private static final ConcurrentHashMap<Path, Boolean> processed = new ConcurrentHashMap<>();

    public static void init() {
        if (started) {
            return;
        }

        started = true;
        ClientLifecycleEvents.CLIENT_STARTED.register(BasicScreenshotFixClient1::start);
    }

    private static void start(Minecraft mc) {
        // Runs off the client thread because take() and waitForImage both block.
        Thread thread = new Thread(() -> {
            try {
                Path screenshotFolder = mc.gameDirectory.toPath().resolve("screenshots");
                Files.createDirectories(screenshotFolder);

                WatchService watcher = FileSystems.getDefault().newWatchService();
                screenshotFolder.register(watcher, StandardWatchEventKinds.ENTRY_CREATE);

                while (true) {
                    WatchKey key = watcher.take();

                    for (WatchEvent<?> event : key.pollEvents()) {
                        // Overflow events carry no path, so screenshots lost in an overflow get no
                        // copy.
                        if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
                            continue;
                        }

                        Path file = screenshotFolder.resolve((Path) event.context());

                        if (!file.toString().endsWith(".png")) {
                            continue;
                        }

                        // putIfAbsent claims the path atomically, so a path reported twice is
                        // handled once.
                        if (processed.putIfAbsent(file, true) != null) {
                            continue;
                        }

                        BufferedImage image = waitForImage(file);
                        if (image == null) {
                            continue;
                        }

                        saveCopy(image, file, mc);
                    }

                    // Without a reset the key delivers no further events, and take() would block
                    // forever.
                    key.reset();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        thread.setName("Basic Screenshot Fix");
        // Daemon, so this endless loop does not keep the JVM alive after the game exits.
        thread.setDaemon(true);
        thread.start();


    }

    // Retries until the game has finished writing the file, for about ten seconds at most.
    private static BufferedImage waitForImage(Path file) {
        // A partly written PNG makes read throw or return null; both count as not ready yet.
        for (int i = 0; i < 100; i++) {
            try {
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

            // Read on every screenshot, so a format change applies to the next one without a
            // restart.
            if (BasicScreenshotFixClient2.format == BasicScreenshotFixClient2.Format.PNG) {

                Path out = folder.toPath().resolve(original.getFileName());

                // PNG keeps the original bytes; the decoded image only proved the file was
                // complete.
                Files.copy(original, out, StandardCopyOption.REPLACE_EXISTING);

                send(out, mc);

            } else {

                File out = new File(folder, original.getFileName().toString().replace(".png", ".jpg"));

                writeJpg(image, out);

                send(out.toPath(), mc);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void send(Path file, Minecraft mc) {
        // Chat output must run on the client thread, not on this watcher thread.
        mc.execute(() -> BasicScreenshotFixClient2.sendScreenshotCopyMessage(file));
    }

    private static void writeJpg(BufferedImage input, File output) throws Exception {

        // JPEG has no alpha channel, so pixels are first drawn onto an opaque RGB image.
        BufferedImage rgb = new BufferedImage(
                input.getWidth(),
                input.getHeight(),
                BufferedImage.TYPE_INT_RGB
        );

        rgb.getGraphics().drawImage(input, 0, 0, null);

        // next() throws if no JPEG writer exists; saveCopy catches it and prints the trace.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();

        ImageWriteParam params = writer.getDefaultWriteParam();
        // Without explicit mode, setCompressionQuality throws IllegalStateException.
        params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Quality uses a 0 to 1 scale, so 0.9 keeps high quality at a smaller size.
        params.setCompressionQuality(0.9f);
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(output)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(rgb, null, null), params);
        }

        writer.dispose();
    }
}
