/*
 * Turns translation keys into text for a player or a command source, using two bundled JSON
 * tables, English and Arabic, loaded once during class initialisation. The player's locale is read
 * from their client options by reflection. A lookup falls back from the preferred table to English
 * and then to the key itself, and any args are applied with String.format.
 */
package com.melmevio.i18n;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmevio.TeamsMod;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public final class MessageService {

    private static final String EN_PATH = "/assets/teams/lang/en_us.json";
    private static final String AR_PATH = "/assets/teams/lang/ar_sa.json";

    /**
     * A missing or unreadable file leaves its map empty, so lookups then fall through to English
     * or to the raw key.
     */
    private static final Map<String, String> EN = loadLang(EN_PATH);
    private static final Map<String, String> AR = loadLang(AR_PATH);

    private MessageService() {
    }

    public static class_5250 forPlayer(class_3222 player, String key, Object... args) {
        String locale = detectPlayerLocale(player);
        String value = resolveForLocale(locale, key, args);
        return class_2561.method_43470(value);
    }

    /**
     * Sources that yield no player, or whose method_44023 call throws, get the en_us text.
     */
    public static class_5250 forSource(class_2168 source, String key, Object... args) {
        try {
            class_3222 player = source.method_44023();
            if (player != null) {
                return forPlayer(player, key, args);
            }
        } catch (Exception ignored) {
        }
        String value = resolveForLocale("en_us", key, args);
        return class_2561.method_43470(value);
    }

    public static String rawForPlayer(class_3222 player, String key, Object... args) {
        return resolveForLocale(detectPlayerLocale(player), key, args);
    }

    private static String resolveForLocale(String locale, String key, Object... args) {
        // Any locale starting with "ar" (e.g. "ar_sa", "ar_eg") selects the Arabic table; null and
        // every other locale select English.
        Map<String, String> preferred = locale != null && locale.toLowerCase(Locale.ROOT).startsWith("ar") ? AR : EN;
        String template = preferred.get(key);
        if (template == null) {
            template = EN.get(key);
        }
        if (template == null) {
            template = key;
        }

        // Locale.ROOT keeps number formatting independent of the server locale; a template whose
        // placeholders do not fit the args, e.g. "%d" given a String, comes back unformatted
        // instead of throwing.
        try {
            return args == null || args.length == 0
                    ? template
                    : String.format(Locale.ROOT, template, args);
        } catch (Exception ignored) {
            return template;
        }
    }

    private static String detectPlayerLocale(class_3222 player) {
        if (player == null) {
            return "en_us";
        }

        try {
            // Both methods are looked up by name on the runtime class; if either is missing or
            // throws, or the result is null, blank or not a String, en_us is used.
            Object options = player.getClass().getMethod("getClientOptions").invoke(player);
            if (options == null) {
                return "en_us";
            }
            Object language = options.getClass().getMethod("language").invoke(options);
            if (language instanceof String lang && !lang.isBlank()) {
                return lang.toLowerCase(Locale.ROOT);
            }
        } catch (Exception ignored) {
        }

        return "en_us";
    }

    private static Map<String, String> loadLang(String path) {
        Map<String, String> map = new HashMap<>();
        try (InputStream stream = MessageService.class.getResourceAsStream(path)) {
            if (stream == null) {
                return map;
            }

            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String key : root.keySet()) {
                // A value that cannot be read as a string throws here; the error is logged and the
                // map keeps only the entries added before that key.
                map.put(key, root.get(key).getAsString());
            }
        } catch (Exception e) {
            TeamsMod.LOGGER.error("Failed to load teams language file {}", path, e);
        }
        return map;
    }
}
