/*
 * Checks StartupDependencyReport on one fixed case, an outdated FTB Quests and a missing FTB
 * Library, through its issue list, its English and Ukrainian text, and the Swing content built by
 * StartupDependencyDialog. The report is built once with a comparator based on Maven's
 * DefaultArtifactVersion, so "2100.1.4" counts as below "2101.1.0". The two helpers walk the
 * component tree recursively, which lets the dialog body be checked without showing a window.
 */
package com.obrenex.fqtmod.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.junit.jupiter.api.Test;

class StartupDependencyReportTest {
    /** FTB Quests outdated, FTB Library missing. */
    private static final StartupDependencyReport REPORT = StartupDependencyReport.inspect("1.21.1", "NeoForge",
            List.of(new StartupDependencyReport.Requirement("ftbquests", "FTB Quests", "2101.1.0"),
                    new StartupDependencyReport.Requirement("ftblibrary", "FTB Library", "2101.1.1")),
            Map.of("ftbquests", "2100.1.4"),
            (v, min) -> new DefaultArtifactVersion(v).compareTo(new DefaultArtifactVersion(min)) >= 0);

    @Test
    void reportListsOutdatedAndMissingMods() {
        assertFalse(REPORT.compatible());
        // Issues keep the order of the requirements, and a missing mod has a null installed
        // version.
        assertEquals(List.of(new StartupDependencyReport.Issue("FTB Quests", "2100.1.4", "2101.1.0"),
                new StartupDependencyReport.Issue("FTB Library", null, "2101.1.1")), REPORT.issues());
    }

    @Test
    void detailsInEnglish() {
        String text = REPORT.details(false);
        assertTrue(text.startsWith("FTB Quest Translator: incompatible mod versions\nMinecraft 1.21.1 / NeoForge"));
        assertTrue(text.contains("FTB Quests: installed 2100.1.4; required 2101.1.0+\n"));
        // The English text keeps the word "installed" before the missing marker, so this check
        // pins the exact "installed not installed" wording.
        assertTrue(text.contains("FTB Library: installed not installed; required 2101.1.1+\n"));
    }

    @Test
    void detailsInUkrainian() {
        String text = REPORT.details(true);
        assertTrue(text.contains("FTB Quests: установлено 2100.1.4; потрібно 2101.1.0+\n"));
        // The Ukrainian text follows the same line layout with translated words.
        assertTrue(text.contains("FTB Library: установлено не встановлено; потрібно 2101.1.1+\n"));
    }

    @Test
    void dialogBodyShowsTheTable() {
        Container english = StartupDependencyDialog.content(REPORT, false);
        assertTrue(labels(english).contains("TFQ dependencies need updating"));
        JTable table = table(english);
        assertEquals("Minimum required", table.getColumnName(2));
        // Row 1 is FTB Library and column 1 the installed version; the table spells the marker
        // with a capital, unlike the details text.
        assertEquals("Not installed", table.getValueAt(1, 1));
        assertEquals("2101.1.1+", table.getValueAt(1, 2));
        assertEquals("Не встановлено", table(StartupDependencyDialog.content(REPORT, true)).getValueAt(1, 1));
    }

    private static JTable table(Container c) {
        for (Component child : c.getComponents()) {
            // Depth-first search in component order; the first JTable found wins, and null means
            // none, which would make the callers' assertions fail.
            JTable found = child instanceof JTable t ? t : child instanceof Container k ? table(k) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String labels(Container c) {
        StringBuilder text = new StringBuilder();
        for (Component child : c.getComponents()) {
            // Label texts from nested containers are joined one per line, so contains matches a
            // whole label text.
            text.append(child instanceof JLabel l ? l.getText() + "\n" : child instanceof Container k ? labels(k) : "");
        }
        return text.toString();
    }
}
