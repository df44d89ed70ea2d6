// Stand-in for the game's PlainTextContents: contents that are plain text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public interface PlainTextContents extends ComponentContents {

    record LiteralContents(String text) implements PlainTextContents {
    }
}
