/*
 * Checks colour-name lookup and message translation directly, without a Console. It uses a server
 * that writes to System.out and players built with a chosen client language string. Messages use
 * the client language, fall back to English, and then to the key itself.
 */
package com.melmevio.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melmevio.model.TeamColor;

import java.nio.file.Path;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class LanguageTest {
    private static final MinecraftServer SERVER = new MinecraftServer(Path.of("world"), System.out);

    /**
     * Every player is named P; only the language string differs.
     */
    private static class_3222 player(String language) {
        return new class_3222(SERVER, "P", language);
    }

    @Test
    void colourNamesResolveInEnglishAndArabicButOnlyEnglishIsOffered() {
        // Lookup ignores case and accepts Arabic names, but getColorNames offers only sixteen
        // lower-case English names.
        assertEquals(class_124.field_1061, TeamColor.fromName("RED"));
        assertEquals(class_124.field_1061, TeamColor.fromName("احمر"));
        assertEquals(class_124.field_1058, TeamColor.fromName("ازرق_غامق"));
        assertNull(TeamColor.fromName("pink"));
        assertFalse(TeamColor.isValidColor("pink"));
        assertEquals(16, TeamColor.getColorNames().length);
        for (String name : TeamColor.getColorNames()) {
            assertTrue(name.matches("[a-z_]+") && TeamColor.isValidColor(name), name);
        }
    }

    @Test
    void messagesFollowTheClientLanguageThenEnglishThenTheKey() {
        String key = "teams.error.not_in_team";
        // Upper-case AR_EG still selects Arabic, although the other tests use ar_sa.
        assertEquals("أنت لست في فريق.", MessageService.forPlayer(player("AR_EG"), key).getString());
        assertEquals("You are not in a team.", MessageService.forPlayer(player("fr_fr"), key).getString());
        assertEquals("You are not in a team.", MessageService.forPlayer(player(" "), key).getString());
        // A command source with no entity, as for the console, gets English.
        assertEquals("You are not in a team.", MessageService.forSource(new class_2168(SERVER, null, 4), key).getString());
        assertEquals("teams.no.such.key", MessageService.rawForPlayer(player("ar_sa"), "teams.no.such.key"));
    }

    @Test
    void templatesAreFilledOnlyWhenTheArgumentsFit() {
        assertEquals("The team is full (3/5).", MessageService.rawForPlayer(player("en_us"), "teams.error.team_full", 3, 5));
        // With one argument for two placeholders, the template comes back unfilled.
        assertEquals("The team is full (%s/%s).", MessageService.rawForPlayer(player("en_us"), "teams.error.team_full", 3));
    }
}
