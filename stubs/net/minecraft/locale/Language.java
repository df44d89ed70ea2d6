// Stand-in for the game's Language: the en_us texts from each mod's assets/<modid>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {

    private static final Language INSTANCE = new Language();

    private final Map<String, String> texts = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }

    /**
     * Reads only en_us from the class path; the game's Language also holds the chosen language's
     * texts over en_us.
     */
    public void load(String modId) {
        texts.putAll(new Gson().fromJson(new InputStreamReader(Language.class.getClassLoader().getResourceAsStream(
                "assets/" + modId + "/lang/en_us.json"), StandardCharsets.UTF_8), Map.class));
    }
}
