// Stand-in for the player: prints each chat line to the console, underlined parts underlined,
// followed by what a click on a part opens.
package net.minecraft.client.player;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public void sendSystemMessage(Component message) {
        StringBuilder line = new StringBuilder("[CHAT] ");
        StringBuilder clicks = new StringBuilder();
        render(message, line, clicks);
        System.out.println(line.append(clicks));
    }

    private static void render(Component part, StringBuilder line, StringBuilder clicks) {
        line.append(part.style.underlined() ? "\u001b[4m" + part.text + "\u001b[0m" : part.text);
        if (part.style.clickEvent() instanceof ClickEvent.OpenFile open) {
            clicks.append(" [click opens ").append(open.path()).append(']');
        }
        part.siblings.forEach(sibling -> render(sibling, line, clicks));
    }
}
