/*
 * Shows a single startup failure report for missing or outdated required mods, then ends the JVM
 * with status 1. showAndExit claims a one-shot flag and picks Ukrainian or English text from the
 * game's options.txt or the system locale. It logs the English details and, when a display exists,
 * builds the window on the Swing event thread. content assembles the title, version table and
 * instructions, and showWindow wraps that panel in a modal dialog with copy and close buttons.
 * Because the dialog is modal, the exit runs only after the user closes it or the window fails to
 * open.
 */
package com.obrenex.fqtmod.bootstrap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** One diagnostic dialog for the first caller to observe missing or outdated FTB dependencies. */
public final class StartupDependencyDialog {
    /**
     * Set by the first showAndExit call; every later call sees true and returns at once, without
     * logging or exiting.
     */
    private static final AtomicBoolean REPORTED = new AtomicBoolean();

    private StartupDependencyDialog() {}

    /** Reports the incompatibility and terminates the JVM. */
    public static void showAndExit(StartupDependencyReport report, Path gameDirectory) {
        if (!REPORTED.compareAndSet(false, true)) {
            return; // only the first report is shown
        }

        boolean ukrainian = usesUkrainian(gameDirectory);
        Logger logger = LoggerFactory.getLogger("FTBQuestTranslator-Startup");
        // The log always gets the English text, whatever language the window uses, so headless
        // runs still record the issues.
        logger.error(report.details(false));
        try {
            if (!GraphicsEnvironment.isHeadless()) {
                Runnable show = () -> showWindow(report, ukrainian);
                // invokeAndWait throws when called from the event thread itself, so in that case
                // the window is built directly.
                if (SwingUtilities.isEventDispatchThread()) {
                    show.run();
                } else {
                    // Blocks until showWindow returns, which for the modal dialog means until it
                    // is disposed, so the exit below waits for the user.
                    SwingUtilities.invokeAndWait(show);
                }
            }
        } catch (Exception | LinkageError error) {
            logger.error("Could not display the TFQ dependency error window", error);
        }
        System.exit(1);
    }

    /**
     * The game setting wins over the system locale: a line such as lang:uk_ua leaves uk_ua after
     * the five-character prefix and returns true, while lang:en_us returns false without looking
     * at the locale. The JVM default language decides only when the directory, the file or the
     * lang line is absent, or reading fails.
     */
    private static boolean usesUkrainian(Path gameDirectory) {
        if (gameDirectory != null) {
            Path options = gameDirectory.resolve("options.txt");
            if (Files.isRegularFile(options)) {
                try (Stream<String> lines = Files.lines(options, StandardCharsets.UTF_8)) {
                    String language = lines.filter(line -> line.startsWith("lang:"))
                            .findFirst().orElse("");
                    if (!language.isEmpty()) {
                        return language.substring(5).toLowerCase(Locale.ROOT).startsWith("uk");
                    }
                } catch (Exception ignored) {
                    // unreadable options fall back to the system locale
                }
            }
        }
        return "uk".equals(Locale.getDefault().getLanguage());
    }

    /** Builds the dialog body without creating a window. */
    static JPanel content(StartupDependencyReport report, boolean ukrainian) {
        JPanel panel = new JPanel(new BorderLayout(0, 16));
        panel.setBorder(BorderFactory.createEmptyBorder(20, 22, 20, 22));

        JPanel heading = new JPanel(new BorderLayout(0, 8));
        JLabel title = new JLabel(ukrainian
                ? "Потрібно оновити залежності TFQ"
                : "TFQ dependencies need updating");
        title.setFont(title.getFont().deriveFont(java.awt.Font.BOLD, 20f));
        heading.add(title, BorderLayout.NORTH);
        heading.add(new JLabel("Minecraft " + report.minecraft() + " / " + report.loader()),
                BorderLayout.SOUTH);
        panel.add(heading, BorderLayout.NORTH);

        String[] columns = ukrainian
                ? new String[] {"Мод", "Установлено", "Потрібно мінімум"}
                : new String[] {"Mod", "Installed", "Minimum required"};
        // Each issue becomes one row; for example, an issue with no installed version and minimum
        // 2101.1.0 shows Not installed and 2101.1.0+.
        Object[][] rows = report.issues().stream()
                .map(issue -> new Object[] {
                        issue.name(),
                        issue.installed() == null
                                ? (ukrainian ? "Не встановлено" : "Not installed")
                                : issue.installed(),
                        issue.minimum() + "+"})
                .toArray(Object[][]::new);
        // Cells are read-only because the table only displays the report.
        JTable table = new JTable(rows, columns) {
            @Override public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table.setRowHeight(32);
        table.setFocusable(false);
        table.setRowSelectionAllowed(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        // The viewport height is the row count times the 32-pixel row height, so all rows fit
        // without scrolling; with no issues it is zero.
        table.setPreferredScrollableViewportSize(new Dimension(550, rows.length * 32));

        JPanel body = new JPanel(new BorderLayout(0, 16));
        body.add(new JScrollPane(table), BorderLayout.NORTH);

        JTextArea instructions = new JTextArea(ukrainian
                ? "Установіть або оновіть указані моди для цієї версії "
                        + "Minecraft і цього завантажувача. Приберіть їхні старі "
                        + "JAR-файли з папки mods та запустіть гру знову."
                : "Install or update the listed mods for this Minecraft "
                        + "version and loader. Remove their old JAR files from "
                        + "the mods folder, then launch the game again.");
        instructions.setEditable(false);
        instructions.setLineWrap(true);
        instructions.setWrapStyleWord(true);
        instructions.setFont(UIManager.getFont("Label.font"));
        // The label font and the panel background make the read-only text area look like a wrapped
        // label.
        instructions.setBackground(panel.getBackground());
        instructions.setRows(3);
        body.add(instructions, BorderLayout.CENTER);
        panel.add(body, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Builds a modal dialog with no owner frame; the window close button, the Close button, Enter
     * and Escape all dispose it, which ends the blocking setVisible call.
     */
    private static void showWindow(StartupDependencyReport report, boolean ukrainian) {
        JDialog window = new JDialog((Frame) null, "FTB Quest Translator — "
                + (ukrainian ? "Несумісні моди" : "Incompatible mods"), true);
        window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel panel = content(report, ukrainian);
        // A single space gives the label its height up front, so the button row keeps its size
        // when the feedback text appears.
        JLabel feedback = new JLabel(" ");
        JButton copy = new JButton(ukrainian ? "Копіювати подробиці" : "Copy details");
        // Copies the localized details, unlike the English log; a clipboard failure only changes
        // the feedback label.
        copy.addActionListener(event -> {
            try {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                        new StringSelection(report.details(ukrainian)), null);
                feedback.setText(ukrainian ? "Скопійовано" : "Copied");
            } catch (Exception error) {
                feedback.setText(ukrainian ? "Не вдалося скопіювати" : "Could not copy");
            }
        });
        JButton close = new JButton(ukrainian ? "Закрити гру" : "Close game");
        close.addActionListener(event -> window.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        buttons.add(feedback);
        buttons.add(copy);
        buttons.add(close);
        panel.add(buttons, BorderLayout.SOUTH);
        window.setContentPane(panel);
        window.getRootPane().setDefaultButton(close);
        window.getRootPane().registerKeyboardAction(event -> window.dispose(),
                KeyStroke.getKeyStroke("ESCAPE"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        try (InputStream icon = StartupDependencyDialog.class
                .getResourceAsStream("/assets/ftbquesttransl/icon.png")) {
            if (icon != null) {
                window.setIconImage(ImageIO.read(icon));
            }
        } catch (Exception ignored) {
            // the application icon is optional
        }
        window.pack();
        // The packed size becomes the minimum, so shrinking the window cannot hide the table or
        // the buttons.
        window.setMinimumSize(window.getSize());
        window.setLocationRelativeTo(null);
        window.setAlwaysOnTop(true);
        // On a modal dialog this call blocks until the window is disposed.
        window.setVisible(true);
    }
}
