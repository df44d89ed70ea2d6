// Stand-in for NeoForge's @Mod: marks the class that the loader constructs for a mod id.
package net.neoforged.fml.common;

import net.neoforged.api.distmarker.Dist;

public @interface Mod {

    String value();

    /**
     * This must be given here, whereas NeoForge's defaults to both sides.
     */
    Dist[] dist();
}
