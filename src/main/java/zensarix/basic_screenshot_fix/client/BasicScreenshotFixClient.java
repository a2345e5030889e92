package zensarix.basic_screenshot_fix.client;

import net.fabricmc.api.ClientModInitializer;

public class BasicScreenshotFixClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Neither call starts the watcher itself; its thread starts only after the client has
        // started.
        BasicScreenshotFixClient1.init();
        BasicScreenshotFixClient2.init();
    }
}
