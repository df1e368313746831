package com.obrenex.fqtmod.translation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Cache keys ("chapter id in 16 hex digits:language", as BatchTranslationCache.makeKey writes
 * them) and the rule that the view shows at most one language per chapter.
 */
public final class BatchCacheSelection {
    public record Key(long chapterId, String language) {}

    private BatchCacheSelection() {}

    static String format(long chapterId, String language) {
        return String.format("%016X:%s", chapterId, language);
    }

    /** The parts of a key, or null when it is not a key makeKey could have written. */
    public static Key parse(String key) {
        if (key == null || key.length() < 18 || key.charAt(16) != ':'
                || !key.substring(0, 16).matches("[0-9A-F]{16}")
                || !key.substring(17).matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        return new Key(Long.parseUnsignedLong(key.substring(0, 16), 16), key.substring(17));
    }

    /** Removes a selected key; adds any other, dropping the other languages of its chapter. */
    public static Set<String> toggle(Set<String> selected, String key) {
        Set<String> next = new LinkedHashSet<>(selected);
        if (next.remove(key)) {
            return next;
        }
        Key parsed = parse(key);
        if (parsed != null) {
            next.removeIf(other -> {
                Key current = parse(other);
                return current != null && current.chapterId() == parsed.chapterId();
            });
        }
        next.add(key);
        return next;
    }

    /**
     * One key per chapter among keys: the one in language, else the one already selected, else
     * the first one. Keys that do not parse are left out.
     */
    public static Set<String> preferred(Collection<String> keys, Set<String> selected, String language) {
        Map<Long, String> chosen = new LinkedHashMap<>();
        for (String key : keys) {
            Key parsed = parse(key);
            if (parsed == null) {
                continue;
            }
            String current = chosen.get(parsed.chapterId());
            if (current == null || rank(key, parsed, selected, language) > rank(current, parse(current), selected, language)) {
                chosen.put(parsed.chapterId(), key);
            }
        }
        return new LinkedHashSet<>(chosen.values());
    }

    private static int rank(String key, Key parsed, Set<String> selected, String language) {
        return parsed.language().equals(language) ? 2 : selected.contains(key) ? 1 : 0;
    }
}
