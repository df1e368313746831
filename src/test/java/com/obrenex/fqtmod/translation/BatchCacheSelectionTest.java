/*
 * Checks BatchCacheSelection on keys made by BatchTranslationCache.makeKey: parse must read back
 * exactly what makeKey writes, toggle must keep at most one language per chapter, and preferred
 * must pick one key per chapter.
 */
package com.obrenex.fqtmod.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BatchCacheSelectionTest {
    private final BatchTranslationCache cache = new BatchTranslationCache();
    private final String a = cache.makeKey(0xA1L, "uk");
    private final String aDe = cache.makeKey(0xA1L, "de");
    /**
     * A negative id with a region-tagged language checks that both survive the round trip.
     */
    private final String b = cache.makeKey(-5L, "pt-BR");

    @Test
    void parseReadsWhatMakeKeyWritesAndNothingElse() {
        assertEquals(new BatchCacheSelection.Key(-5L, "pt-BR"), BatchCacheSelection.parse(b));
        // Each rejected form breaks the accepted shape once: short id, no language, empty
        // language, lowercase digit, a space, a non-hex digit, plus null and empty.
        for (String bad : Arrays.asList(null, "", "A1:uk", "00000000000000A1", "00000000000000A1:",
                "00000000000000a1:uk", "00000000000000A1:u k", "00000000000000G1:uk")) {
            assertNull(BatchCacheSelection.parse(bad), bad);
        }
    }

    @Test
    void toggleRemovesASelectedKeyOrReplacesTheOtherLanguageOfItsChapter() {
        // aDe shares a's id, so toggling it swaps the Ukrainian key for the German one and leaves
        // b alone.
        assertEquals(Set.of(aDe, b), BatchCacheSelection.toggle(Set.of(a, b), aDe));
        assertEquals(Set.of(b), BatchCacheSelection.toggle(Set.of(a, b), a));
    }

    @Test
    void preferredTakesTheLanguageThenTheSelectedKeyThenAnyPerChapter() {
        // "junk" is dropped because parse rejects it.
        List<String> keys = List.of(aDe, a, b, "junk");
        assertEquals(Set.of(a, b), BatchCacheSelection.preferred(keys, Set.of(aDe), "uk"));
        assertEquals(Set.of(a, b), BatchCacheSelection.preferred(keys, Set.of(a), "fr"));
        // With nothing selected and no language match, the German key is the one kept for that
        // chapter.
        assertEquals(Set.of(aDe, b), BatchCacheSelection.preferred(keys, Set.of(), "fr"));
    }
}
