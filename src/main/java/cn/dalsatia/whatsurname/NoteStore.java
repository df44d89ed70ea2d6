/*
 * Keeps a per-world map from player name to a note and rewrites names in chat text and components.
 * Each world or server gets its own JSON file under config/whatsurname, picked by a sanitized
 * world id; switching ids clears the map and reloads from that file. Every mutating call rewrites
 * the whole file at once. A note is stored either as plain trimmed text or as a small JSON object
 * holding text, colour, a rainbow flag and format flags. Display helpers parse the stored value
 * back into a styled literal when a name is rendered.
 */
package cn.dalsatia.whatsurname;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.level.storage.LevelResource;

public final class NoteStore {

    /**
     * Relative to the process working directory; each world id becomes a subfolder holding
     * notes.json.
     */
    private static final Path BASE_ROOT = Path.of("config", "whatsurname");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Starts as "default", so a first switch to an id that sanitizes to "default" does not reload;
     * callers then call load() themselves.
     */
    private static String currentWorldId = "default";
    /**
     * Values are raw stored strings (plain text or JSON), not parsed components; parsing happens
     * on each read.
     */
    private static final Map<String, String> notes = new ConcurrentHashMap<>();

    private NoteStore() {}

    /**
     * Null ids are ignored. The id is sanitized before comparing, so two raw ids that sanitize
     * alike share one file and switching between them does not reload.
     */
    public static void switchToWorld(String worldId) {
        if (worldId == null) return;
        String safe = sanitize(worldId);
        if (safe.equals(currentWorldId)) return;
        currentWorldId = safe;
        load();
    }

    /**
     * A multiplayer connection is keyed by the server's address field, a singleplayer game by the
     * absolute normalized world folder path, and anything else by "default".
     */
    public static void detectAndSwitchWorld() {
        Minecraft mc = Minecraft.getInstance();
        String worldId;
        if (mc.getCurrentServer() != null) {
            worldId = mc.getCurrentServer().ip;
        } else if (mc.getSingleplayerServer() != null) {
            worldId = mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
                    .toAbsolutePath().normalize().toString();
        } else {
            worldId = "default";
        }
        switchToWorld(worldId);
    }

    /**
     * Depends on currentWorldId at call time, so save() and load() act on whichever world was last
     * switched to.
     */
    private static Path dataFile() {
        return BASE_ROOT.resolve(currentWorldId).resolve("notes.json");
    }

    // ===== Public API =====

    public static String getNote(String playerName) {
        // Both a missing key and an empty value count as no note.
        String raw = notes.get(playerName);
        if (raw == null || raw.isEmpty()) return null;
        Component c = parseComponent(raw);
        // Flattens the parsed component to its plain string, dropping style, so a JSON note yields
        // only its text.
        return c != null ? c.getString() : raw;
    }

    public static Component getNoteComponent(String playerName) {
        String raw = notes.get(playerName);
        if (raw == null || raw.isEmpty()) return null;
        return parseComponent(raw);
    }

    public static void setNoteComponent(String playerName, Component note) {
        notes.put(playerName, componentToJson(note));
        save();
    }

    /**
     * Blank or null text deletes the entry instead of storing it; other text is trimmed and stored
     * as is, not as JSON.
     */
    public static void setNote(String playerName, String note) {
        if (note == null || note.isBlank()) {
            notes.remove(playerName);
        } else {
            notes.put(playerName, note.trim());
        }
        save();
    }

    public static void removeNote(String playerName) {
        notes.remove(playerName);
        save();
    }

    /**
     * Returns the backing map itself, so a change made through it reaches the file only on the
     * next save().
     */
    public static Map<String, String> getAllNotes() {
        return notes;
    }

    // ===== Persistence =====

    public static void save() {
        // The directory is created on every save because a newly switched world may not have one
        // yet.
        Path file = dataFile();
        try {
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            for (Map.Entry<String, String> e : notes.entrySet()) {
                root.addProperty(e.getKey(), e.getValue());
            }
            // Writes every entry in one pretty-printed object, replacing the previous file; an I/O
            // failure is ignored and leaves memory and disk out of step.
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }

    public static void load() {
        // Clearing comes first so that a missing or unreadable file leaves an empty map, not the
        // previous world's notes.
        notes.clear();
        Path file = dataFile();
        if (!Files.exists(file)) return;
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                // Only string values are kept; numbers, objects and nulls in the file are skipped
                // without error.
                if (e.getValue() instanceof JsonPrimitive p && p.isString()) {
                    notes.put(e.getKey(), p.getAsString());
                }
            }
        } catch (Exception ignored) {}
    }

    // ===== Display helpers =====

    public static String displayName(String name) {
        if (name == null) return null;
        Component c = getNoteComponent(name);
        return c != null ? c.getString() : name;
    }

    /**
     * 将文本中所有已设置备注的玩家名替换为备注文本（用于纯文本场景）。
     */
    public static String replaceNames(String text) {
        // Plain-text replacement: keys with non-empty notes are sorted longest first and each is
        // replaced in turn on the running result, so replacement text is searched again by later,
        // shorter keys.
        if (text == null || text.isEmpty() || notes.isEmpty()) return text;

        List<Map.Entry<String, String>> sorted = notes.entrySet().stream()
                .filter(e -> e.getValue() != null && !e.getValue().isEmpty())
                .sorted((a, b) -> b.getKey().length() - a.getKey().length())
                .toList();

        String result = text;
        for (Map.Entry<String, String> entry : sorted) {
            String originalName = entry.getKey();
            String replacement = displayName(originalName);
            // The quoted name is wrapped in word boundaries, so a note for "Al" leaves "Alex"
            // untouched.
            Pattern pattern = Pattern.compile("\\b" + Pattern.quote(originalName) + "\\b");
            result = pattern.matcher(result).replaceAll(Matcher.quoteReplacement(replacement));
        }
        return result;
    }

    /**
     * 递归遍历 Component 树，将 LiteralContents 或 TranslatableContents 参数中
     * 的玩家名替换为带样式的备注组件。
     */
    public static Component replaceNamesInComponent(Component component) {
        if (component == null) return null;

        ComponentContents content = component.getContents();
        MutableComponent result = null;

        // A literal is split into plain pieces and note components; it is rebuilt only when the
        // split gives more than one piece or different text, so untouched literals keep their
        // identity.
        if (content instanceof PlainTextContents.LiteralContents literal) {
            String s = literal.text();
            List<Component> parts = replaceInLiteral(s, component.getStyle());
            // Rebuild only if the literal was actually split or altered
            if (parts.size() != 1 || !(parts.get(0) instanceof MutableComponent mc)
                    || !(mc.getContents() instanceof PlainTextContents.LiteralContents lit)
                    || !lit.text().equals(s)) {
                // An empty literal carrying the original style becomes the parent, so plain pieces
                // in the split inherit the same look.
                result = Component.literal("").setStyle(component.getStyle());
                for (Component part : parts) {
                    result.append(part);
                }
            }
        } else if (content instanceof TranslatableContents translatable) {
            Object[] args = translatable.getArgs();
            boolean changed = false;
            Object[] newArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Only Component arguments are searched; string and number arguments pass through
                // as given.
                if (args[i] instanceof Component argComponent) {
                    Component replaced = replaceNamesInComponent(argComponent);
                    newArgs[i] = replaced;
                    if (replaced != argComponent) changed = true;
                } else {
                    newArgs[i] = args[i];
                }
            }
            if (changed) {
                result = Component.translatable(translatable.getKey(), newArgs).setStyle(component.getStyle());
            }
        }

        // 递归处理 siblings
        boolean siblingsChanged = false;
        List<Component> newSiblings = new ArrayList<>();
        for (Component sibling : component.getSiblings()) {
            Component replaced = replaceNamesInComponent(sibling);
            newSiblings.add(replaced);
            if (replaced != sibling) siblingsChanged = true;
        }

        // Returning the same instance when nothing changed lets the recursive callers detect
        // changes with an identity check.
        if (!siblingsChanged && result == null) {
            return component;
        }

        if (result == null) {
            // plainCopy keeps the contents without the old siblings, which are appended again
            // below in their replaced form.
            result = component.plainCopy().setStyle(component.getStyle());
        }
        for (Component sibling : newSiblings) {
            result.append(sibling);
        }
        return result;
    }

    /**
     * Splits text at each noted name. For "Hi Alex!" with a note on Alex, the result is ["Hi ",
     * note component, "!"], where the note keeps its own style and the other parts take
     * parentStyle.
     */
    private static List<Component> replaceInLiteral(String text, Style parentStyle) {
        if (text == null || text.isEmpty() || notes.isEmpty()) {
            return List.of(Component.literal(text != null ? text : "").setStyle(parentStyle));
        }

        List<Component> parts = new ArrayList<>();
        List<String> names = notes.entrySet().stream()
                .filter(e -> e.getValue() != null && !e.getValue().isEmpty())
                .sorted((a, b) -> b.getKey().length() - a.getKey().length())
                .map(Map.Entry::getKey)
                .toList();

        String remaining = text;
        while (!remaining.isEmpty()) {
            int earliest = Integer.MAX_VALUE;
            String matchedName = null;
            for (String name : names) {
                Pattern p = Pattern.compile("\\b" + Pattern.quote(name) + "\\b");
                Matcher m = p.matcher(remaining);
                // The strict less-than keeps the first hit at a given position, and names are
                // sorted longest first, so at a tie the longer name wins.
                if (m.find() && m.start() < earliest) {
                    earliest = m.start();
                    matchedName = name;
                }
            }

            if (matchedName == null || earliest == Integer.MAX_VALUE) {
                parts.add(Component.literal(remaining).setStyle(parentStyle));
                break;
            }

            Pattern p = Pattern.compile("\\b" + Pattern.quote(matchedName) + "\\b");
            Matcher m = p.matcher(remaining);
            // Re-running the same pattern on the same text finds the same match, so this break is
            // reached only if the earlier search did not.
            if (!m.find()) break;

            int start = m.start();
            int end = m.end();

            if (start > 0) {
                parts.add(Component.literal(remaining.substring(0, start)).setStyle(parentStyle));
            }

            Component noteComp = getNoteComponent(matchedName);
            if (noteComp != null) {
                parts.add(noteComp);
            } else {
                parts.add(Component.literal(matchedName).setStyle(parentStyle));
            }

            // The search continues after the match. The loop stops when the rest is empty or, via
            // the break above, when no name is left in it.
            remaining = remaining.substring(end);
        }

        return parts;
    }

    // ===== Component JSON serialization =====

    private static Component parseComponent(String raw) {
        if (raw == null || raw.isEmpty()) return null;
        // JSON format
        if (raw.startsWith("{")) {
            try {
                return jsonToComponent(raw);
            } catch (Exception ignored) {}
        }
        // Fallback: plain text
        return Component.literal(raw);
    }

    /**
     * Reads only the flattened text and the top-level style. A "##" prefix turns on rainbow mode:
     * for "## Bob" it stores text "Bob" with rainbow true and no fixed colour.
     */
    private static String componentToJson(Component component) {
        String content = component.getString();
        Style style = component.getStyle();

        boolean rainbow = content.startsWith("##");
        if (rainbow) {
            content = content.substring(2).trim();
        }

        JsonObject obj = new JsonObject();
        obj.addProperty("text", content);

        if (rainbow) {
            obj.addProperty("rainbow", true);
        } else {
            TextColor color = style.getColor();
            if (color != null) {
                // Stored as the packed RGB integer that jsonToComponent reads back with fromRgb.
                obj.addProperty("color", color.getValue());
            }
        }

        if (style.isBold()) obj.addProperty("bold", true);
        if (style.isItalic()) obj.addProperty("italic", true);
        if (style.isUnderlined()) obj.addProperty("underlined", true);
        if (style.isStrikethrough()) obj.addProperty("strikethrough", true);
        if (style.isObfuscated()) obj.addProperty("obfuscated", true);

        return obj.toString();
    }

    private static Component jsonToComponent(String json) {
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        // A missing "text" field throws here, and parseComponent then falls back to showing the
        // raw JSON string.
        String text = obj.get("text").getAsString();

        Style style = Style.EMPTY;

        if (obj.has("rainbow") && obj.get("rainbow").getAsBoolean()) {
            // The rainbow colour is sampled once at parse time, and parsing runs on every read, so
            // the shade shifts between renders.
            style = style.withColor(getRainbowColor());
        } else if (obj.has("color")) {
            style = style.withColor(TextColor.fromRgb(obj.get("color").getAsInt()));
        }

        if (obj.has("bold") && obj.get("bold").getAsBoolean()) {
            style = style.withBold(true);
        }
        if (obj.has("italic") && obj.get("italic").getAsBoolean()) {
            style = style.withItalic(true);
        }
        if (obj.has("underlined") && obj.get("underlined").getAsBoolean()) {
            style = style.withUnderlined(true);
        }
        if (obj.has("strikethrough") && obj.get("strikethrough").getAsBoolean()) {
            style = style.withStrikethrough(true);
        }
        if (obj.has("obfuscated") && obj.get("obfuscated").getAsBoolean()) {
            style = style.withObfuscated(true);
        }

        return Component.literal(text).setStyle(style);
    }

    private static TextColor getRainbowColor() {
        // The hue repeats every 3600 ms. For a time ending in 1800 ms, the hue is 0.5, which
        // hsvToRgb maps to cyan (0x00FFFF).
        float hue = (System.currentTimeMillis() % 3600L) / 3600f;
        return TextColor.fromRgb(hsvToRgb(hue));
    }

    /**
     * Full-saturation, full-value hue to RGB: h picks one of six 60-degree sectors and f is the
     * position inside it. For hue 0.25, h is 1 and f is 0.5, so r is 127, g is 255 and the result
     * is 0x7FFF00.
     */
    private static int hsvToRgb(float hue) {
        int h = (int) (hue * 6);
        float f = hue * 6 - h;
        float q = 1 - f;
        int r, g, b;
        switch (h % 6) {
            case 0: r = 255; g = (int)(255*f); b = 0; break;
            case 1: r = (int)(255*q); g = 255; b = 0; break;
            case 2: r = 0; g = 255; b = (int)(255*f); break;
            case 3: r = 0; g = (int)(255*q); b = 255; break;
            case 4: r = (int)(255*f); g = 0; b = 255; break;
            case 5: r = 255; g = 0; b = (int)(255*q); break;
            default: return 0xFFFFFF;
        }
        return (r << 16) | (g << 8) | b;
    }

    private static String sanitize(String name) {
        // Unicode-aware, so letters and digits in any script stay. Every other character becomes
        // "_" and the result is lowercased; for example "A.b:1" becomes "a_b_1".
        return name.replaceAll("(?U)\\W", "_").toLowerCase(Locale.ROOT);
    }
}
