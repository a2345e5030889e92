/*
 * Runs the game's Main in a child JVM on the test classpath, sending command lines to its standard
 * input and collecting its merged output on a background thread. start must come before type,
 * waitFor and stop, and each start replaces game and console, so checks see only the latest run.
 * The tests cover the JSON config under the game folder, copies of files dropped into the
 * screenshots folder, and the screenshot format command with its completion.
 */
package zensarix.basic_screenshot_fix.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each start is the README's start in its own JVM, with user.home in the temp folder.
class BasicScreenshotFixClientTest {
    @TempDir
    Path dir;
    Process game;
    /**
     * A StringBuffer because the reader thread appends while the test thread reads.
     */
    StringBuffer console;

    void start() throws IOException {
        // The child uses this JVM's java binary, and dir/game becomes Main's game folder. Stderr
        // joins stdout so that one reader sees both.
        game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", dir.resolve("game").toString()).redirectErrorStream(true).start();
        // The local out keeps the reader on this run's buffer even after a later start replaces
        // console.
        StringBuffer out = console = new StringBuffer();
        new Thread(() -> new BufferedReader(new InputStreamReader(game.getInputStream())).lines()
                .forEach(line -> out.append(line).append('\n'))).start();
    }

    void type(String line) throws IOException {
        game.getOutputStream().write((line + "\n").getBytes());
        game.getOutputStream().flush();
    }

    void waitFor(String text) throws InterruptedException {
        // Polls every 50 ms, up to 200 times (about 10 seconds). A miss fails with the whole
        // console as its message.
        for (int i = 0; i < 200 && !console.toString().contains(text); i++) Thread.sleep(50);
        assertTrue(console.toString().contains(text), console::toString);
    }

    void stop() throws Exception {
        // Closing stdin ends Main's read loop. Waiting for the exit then lets the tests read the
        // config that the run left.
        game.getOutputStream().close();
        game.waitFor();
    }

    Path config() {
        return dir.resolve("game/config/basic_screenshot_fix.json");
    }

    // The screenshots folder, once the watcher has made it and is up.
    Path screenshots() throws InterruptedException {
        Path folder = dir.resolve("game/screenshots");
        for (int i = 0; i < 200 && !Files.isDirectory(folder); i++) Thread.sleep(50);
        Thread.sleep(1000);
        return folder;
    }

    // A 4x3 PNG with a transparent pixel.
    byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(1, 1, 0x00ffffff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    @Test
    void configFileIsWrittenReplacedWhenMalformedAndLeftWhenEmpty() throws Exception {
        start();
        stop();
        assertEquals("{\"format\":\"JPG\"}", Files.readString(config()));
        Files.writeString(config(), "{\"format\":");
        start();
        stop();
        assertEquals("{\"format\":\"JPG\"}", Files.readString(config()));
        Files.writeString(config(), "");
        start();
        stop();
        assertEquals("", Files.readString(config()));
    }

    @Test
    void jpgCopyOfEachPngWithChatNotice() throws Exception {
        start();
        Path folder = screenshots();
        Files.writeString(folder.resolve("notes.txt"), "not a screenshot");
        Files.write(folder.resolve("shot.png"), png());
        Path copy = dir.resolve("Pictures/Minecraft/shot.jpg");
        // Expects LocalPlayer's form: the file name between ANSI underline codes, then the copy's
        // absolute path as the click target.
        waitFor("[CHAT] Saved second copy as \u001b[4mshot.jpg\u001b[0m [click opens " + copy.toAbsolutePath() + "]");
        BufferedImage jpg = ImageIO.read(copy.toFile());
        assertEquals(4, jpg.getWidth());
        assertEquals(3, jpg.getHeight());
        try (var copies = Files.list(copy.getParent())) {
            // A single file in Pictures/Minecraft means notes.txt got no copy.
            assertEquals(1, copies.count());
        }
        stop();
    }

    @Test
    void pngFormatFromConfigFileCopiesTheOriginalBytes() throws Exception {
        Files.createDirectories(config().getParent());
        Files.writeString(config(), "{\"format\":\"PNG\"}");
        start();
        byte[] original = png();
        Files.write(screenshots().resolve("shot.png"), original);
        waitFor("Saved second copy as \u001b[4mshot.png");
        // Equal bytes mean the PNG copy was not re-encoded.
        assertArrayEquals(original, Files.readAllBytes(dir.resolve("Pictures/Minecraft/shot.png")));
        stop();
    }

    @Test
    void formatCommandSetsSavesAndCompletes() throws Exception {
        start();
        type("/screenshot format PNG");
        // gif must not set the format, since only one "now set to PNG" line is allowed below.
        type("screenshot format gif");
        type("screenshot format png");
        type("screenshot format p\t");
        waitFor("already set to PNG");
        stop();
        // Counts matches by splitting: "x now set to PNG\n" gives two pieces, so one match. The
        // trailing newline keeps the last piece from being dropped.
        assertEquals(1, console.toString().split("now set to PNG").length - 1, console::toString);
        // A line holding just PNG is what Main prints as the completions of "p".
        assertTrue(console.toString().lines().anyMatch("PNG"::equals), console::toString);
        assertEquals("{\"format\":\"PNG\"}", Files.readString(config()));
    }
}
