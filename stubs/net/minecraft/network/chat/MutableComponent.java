// Stand-in for the game's MutableComponent: a component whose style and siblings can be set.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Equality is identity here, unlike the game's MutableComponent, which compares contents, style
 * and siblings.
 */
public class MutableComponent implements Component {

    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public ComponentContents getContents() { return contents; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
}
