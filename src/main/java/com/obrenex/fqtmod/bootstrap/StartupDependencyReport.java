/*
 * Holds the result of checking installed mod versions against minimums, together with the game
 * version and loader labels supplied by the caller. inspect builds it from requirement records, a
 * map of installed versions and a version predicate. compatible is true when no issue was found,
 * and details renders the issues as English or Ukrainian plain text.
 */
package com.obrenex.fqtmod.bootstrap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/** Immutable dependency check result shown by the Java Swing window. */
public record StartupDependencyReport(
        String minecraft,
        String loader,
        List<Issue> issues) {
    /**
     * id is the key looked up in the installed map; name and minimum are carried into any Issue.
     */
    public record Requirement(String id, String name, String minimum) {}

    /**
     * installed is null when the mod was not found, and every renderer shows that as not
     * installed.
     */
    public record Issue(String name, String installed, String minimum) {}

    public StartupDependencyReport {
        // Immutable copy; List.copyOf throws on a null list or a null element, so issues is never
        // null.
        issues = List.copyOf(issues);
    }

    public boolean compatible() {
        return issues.isEmpty();
    }

    public static StartupDependencyReport inspect(
            String minecraft,
            String loader,
            List<Requirement> requirements,
            Map<String, String> installed,
            BiPredicate<String, String> accepts) {
        List<Issue> issues = new ArrayList<>();
        for (Requirement requirement : requirements) {
            String version = installed.get(requirement.id());
            // A missing mod and one whose version the predicate rejects both produce an issue,
            // with the installed version passed first and the minimum second. For example,
            // installed 2101.1.0 against minimum 2101.1.1 becomes an issue if the predicate
            // rejects it. Issues keep the order of the requirements.
            if (version == null || !accepts.test(version, requirement.minimum())) {
                issues.add(new Issue(requirement.name(), version, requirement.minimum()));
            }
        }
        return new StartupDependencyReport(minecraft, loader, issues);
    }

    /** Plain text suitable for logs and the button that copies the failure. */
    public String details(boolean ukrainian) {
        StringBuilder message = new StringBuilder(ukrainian
                ? "FTB Quest Translator: несумісні версії модів\n"
                : "FTB Quest Translator: incompatible mod versions\n");
        message.append("Minecraft ").append(minecraft).append(" / ")
                .append(loader).append("\n\n");
        // Each issue gives one line such as Mod: installed 2101.1.0; required 2101.1.1+.
        for (Issue issue : issues) {
            message.append(issue.name()).append(ukrainian ? ": установлено " : ": installed ")
                    .append(issue.installed() == null
                            ? (ukrainian ? "не встановлено" : "not installed")
                            : issue.installed())
                    .append(ukrainian ? "; потрібно " : "; required ")
                    .append(issue.minimum()).append("+\n");
        }
        message.append(ukrainian
                ? "\nУстановіть або оновіть указані моди для Minecraft "
                : "\nInstall or update the listed mods for Minecraft ")
                .append(minecraft).append(" / ").append(loader)
                .append(ukrainian
                        ? ", приберіть їхні старі JAR-файли та запустіть гру знову."
                        : ", remove their old JAR files, then launch the game again.");
        return message.toString();
    }
}
