// Stand-in for the game's TranslatableContents: the language's text for a key, args filled in.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String getKey, Object... getArgs) implements ComponentContents {

    @Override
    public String text() {
        Object[] shown = Arrays.stream(getArgs).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(Language.getInstance().getOrDefault(getKey), shown);
    }
}
