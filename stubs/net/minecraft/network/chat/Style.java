// Stand-in for the game's text style: the click event and the underline.
package net.minecraft.network.chat;

public record Style(ClickEvent clickEvent, boolean underlined) {
    public static final Style EMPTY = new Style(null, false);

    public Style withClickEvent(ClickEvent event) {
        return new Style(event, underlined);
    }

    public Style withUnderlined(boolean underlined) {
        return new Style(clickEvent, underlined);
    }
}
