// Stand-in for the game's click events on chat text.
package net.minecraft.network.chat;

public interface ClickEvent {
    record OpenFile(String path) implements ClickEvent {
    }
}
