// Stand-in for the game's Style: a text's colour and its five flags, unset until given.
package net.minecraft.network.chat;

/**
 * Holds only a colour and five flags; the game's Style also carries click and hover events,
 * insertion text and a font.
 */
public record Style(TextColor getColor, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                    Boolean obfuscated) {

    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    public boolean isBold() { return bold == Boolean.TRUE; }
    public boolean isItalic() { return italic == Boolean.TRUE; }
    public boolean isUnderlined() { return underlined == Boolean.TRUE; }
    public boolean isStrikethrough() { return strikethrough == Boolean.TRUE; }
    public boolean isObfuscated() { return obfuscated == Boolean.TRUE; }

    public Style withColor(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); }
    public Style withBold(Boolean b) { return new Style(getColor, b, italic, underlined, strikethrough, obfuscated); }
    public Style withItalic(Boolean i) { return new Style(getColor, bold, i, underlined, strikethrough, obfuscated); }
    public Style withUnderlined(Boolean u) { return new Style(getColor, bold, italic, u, strikethrough, obfuscated); }
    public Style withStrikethrough(Boolean s) { return new Style(getColor, bold, italic, underlined, s, obfuscated); }
    public Style withObfuscated(Boolean o) { return new Style(getColor, bold, italic, underlined, strikethrough, o); }
}
