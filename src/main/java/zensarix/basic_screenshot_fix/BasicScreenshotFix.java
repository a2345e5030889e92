/*
 * Empty common entry point; the screenshot-copy work is all in the client initializer.
 */
package zensarix.basic_screenshot_fix;

import net.fabricmc.api.ModInitializer;

public class BasicScreenshotFix implements ModInitializer {
    public static final String MOD_ID = "basic-screenshot-fix";

    @Override
    public void onInitialize() {
    }
}
