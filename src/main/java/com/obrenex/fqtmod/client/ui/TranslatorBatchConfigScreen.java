/*
 * Runs batch translation of quest chapters, lists the saved per-chapter translation caches, and
 * edits the batch-menu settings, all in one window opened over a quest screen. Job state comes
 * from the batch manager singleton and cache contents from the cache singleton. The screen polls
 * both every five ticks and rebuilds its entry map only when the cache revision or the list of
 * legacy files changes. The three tabs share one scrolling content panel whose children are
 * rebuilt for the current tab. Selection changes go through applySelection, which pushes the
 * chosen keys and the display flag to the manager and then clears the quest file's cached data so
 * quest text is resolved again.
 */
package com.obrenex.fqtmod.client.ui;

import com.obrenex.fqtmod.SecretsConfig;
import com.obrenex.fqtmod.translation.BatchCacheSelection;
import com.obrenex.fqtmod.translation.BatchTranslationCache;
import com.obrenex.fqtmod.translation.BatchTranslationManager;
import com.obrenex.fqtmod.translation.BatchTranslationStatus;
import com.obrenex.fqtmod.translation.QuestTranslationManager;
import com.obrenex.fqtmod.translation.TextFormatUtils;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.ContextMenu;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.PanelScrollBar;
import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.WidgetType;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Screen state is kept in fields and read by supplier lambdas at draw time, so most labels and
 * enabled states follow the manager without a widget rebuild; only list contents and tab layout
 * need refreshWidgets or refreshList.
 */
public final class TranslatorBatchConfigScreen extends BaseScreen
{
    /**
     * ROW is the shared height of tabs, toolbar widgets, field rows and plain controls; GAP is the
     * vertical spacing between content widgets and the horizontal spacing between progress
     * buttons.
     */
    private static final int ROW = 16;
    private static final int GAP = 4;

    /**
     * Declaration order sets the left-to-right order of the tab buttons, and alignWidgets divides
     * the width by three, one column per constant.
     */
    private enum Tab
    {
        TRANSLATE,
        SAVED,
        SETTINGS
    }

    /**
     * key is the raw cache key from the cache summary, count is how many quests that cache holds,
     * and total is the chapter's current quest count, so count can fall below total when quests
     * were added after translating.
     */
    private record Entry(String key, String name, String language, int count, int total, Icon icon)
    {
    }

    /**
     * Supplies the theme and is the screen reopened by returnToQuests.
     */
    private final QuestScreen previousScreen;
    private final BatchTranslationManager manager = BatchTranslationManager.getInstance();
    private final BatchTranslationCache cache = BatchTranslationCache.getInstance();
    /**
     * Captured once; hasWorld compares it with the live INSTANCE so that a reloaded quest file
     * closes this screen instead of reading a stale one.
     */
    private final ClientQuestFile sourceFile;
    /**
     * Cache scope active at construction; once the cache reports another active scope, hasWorld
     * fails and the screen closes.
     */
    private final String scope;

    /**
     * Single-chapter target for translation; ignored while allChapters is true, but kept so that
     * choosing a chapter again starts from it.
     */
    private Chapter chapter;
    private boolean allChapters;
    private BatchTranslationStatus status;
    /**
     * Phase the Translate tab was built for; tick rebuilds that tab when the live phase differs,
     * because whether the progress block exists, its height and its buttons all depend on the
     * phase.
     */
    private BatchTranslationStatus.Phase shownPhase;
    private BatchMenuLayout layout;
    private Tab tab = Tab.TRANSLATE;
    private Panel content;
    private PanelScrollBar scrollBar;
    private TextBox search;
    private Control closeButton;
    private Control displaySwitch;
    private Control filterButton;
    private Control toggleAllBox;
    private Control deleteAllButton;
    private final List<Control> tabs = new ArrayList<>();

    /**
     * Keyed by cache key and filled in name-then-language order, so iterating values gives the
     * display order of the Saved tab.
     */
    private Map<String, Entry> entries = new LinkedHashMap<>();
    private List<String> legacyFiles = List.of();
    /**
     * Snapshot of the manager's selected cache keys, refreshed by updateData and markViewChanged;
     * rows and checkboxes read this copy.
     */
    private Set<String> selected = Set.of();
    private String filterLanguage = "";
    private String searchText = "";
    private long lastRevision = -1L;
    /**
     * Counts ticks up to five between polls of updateData.
     */
    private int refreshTicks;
    private Component notice = Component.empty();
    /**
     * Wall-clock millisecond deadline; the footer shows notice instead of the hint while the
     * current time is below it.
     */
    private long noticeUntil;
    /**
     * Mirror of the manager's batch-display flag, refreshed together with selected.
     */
    private boolean showingTranslations;

    /**
     * When no chapter is passed, the first chapter with at least one quest becomes the target;
     * chapter stays null if there is no quest file or every chapter is empty.
     */
    public TranslatorBatchConfigScreen(final QuestScreen previousScreen, final Chapter chapter)
    {
        this.previousScreen = previousScreen;
        this.chapter = chapter;
        sourceFile = ClientQuestFile.INSTANCE;
        if (this.chapter == null && sourceFile != null)
        {
            this.chapter = sourceFile.getAllChapters().stream().filter(candidate -> !candidate.getQuests().isEmpty()).findFirst().orElse(null);
        }
        status = manager.getStatus();
        scope = cache.getActiveScopeId();
    }

    @Override
    public Theme getTheme()
    {
        return previousScreen.getTheme();
    }

    @Override
    public Component getTitle()
    {
        return text("title");
    }

    @Override
    public boolean shouldCloseOnEsc()
    {
        return false;
    }

    /**
     * Esc or the inventory key goes back to the quest screen; shouldCloseOnEsc returns false so
     * the base screen does not also close on Esc.
     */
    @Override
    public boolean onClosedByKey(final Key key)
    {
        if (!key.escOrInventory())
        {
            return false;
        }

        returnToQuests();
        return true;
    }

    @Override
    public void onBack()
    {
        returnToQuests();
    }

    /**
     * Sizes the window from the scaled screen size and forces updateData so entries are built
     * regardless of the stored revision.
     */
    @Override
    public boolean onInit()
    {
        layout = BatchMenuLayout.forWindow(getScreen().getGuiScaledWidth(), getScreen().getGuiScaledHeight());
        setSize(layout.width(), layout.height());
        updateData(true);
        return true;
    }

    /**
     * Every condition must hold: a level and a player exist, the quest file captured at
     * construction is still the live one, and the cache scope has not changed.
     */
    private boolean hasWorld()
    {
        return Minecraft.getInstance().level != null
                && Minecraft.getInstance().player != null
                && sourceFile != null
                && ClientQuestFile.INSTANCE == sourceFile
                && cache.isActiveScope(scope);
    }

    /**
     * Status is refreshed first so both the world check and the phase comparison use the current
     * job state; the data poll then runs on every fifth tick.
     */
    @Override
    public void tick()
    {
        status = manager.getStatus();
        if (!hasWorld())
        {
            closeGui(false);
            return;
        }

        if (tab == Tab.TRANSLATE && content != null && status.phase() != shownPhase)
        {
            refreshList();
        }

        if (++refreshTicks >= 5)
        {
            refreshTicks = 0;
            updateData(false);
        }

        super.tick();
    }

    /**
     * selected, showingTranslations and legacyFiles are refreshed on every call, even when the
     * entry rebuild is skipped, so display toggles made elsewhere show up within five ticks.
     */
    private void updateData(final boolean force)
    {
        status = manager.getStatus();
        selected = manager.getSelectedCachesForView();
        showingTranslations = manager.isBatchTranslationActive();
        final long revision = cache.getRevision();
        final List<String> oldFiles = cache.getUnsupportedLegacyFiles();
        final boolean legacyChanged = !oldFiles.equals(legacyFiles);
        legacyFiles = oldFiles;

        // The rebuild is skipped only when it is not forced, the revision is unchanged and the
        // legacy list is equal; any one of those differing rebuilds entries.
        if (!force && revision == lastRevision && !legacyChanged)
        {
            return;
        }

        lastRevision = revision;
        final List<Entry> ordered = new ArrayList<>();
        for (final BatchTranslationCache.Summary summary : cache.getSummaries())
        {
            // Summaries whose key does not parse, or whose chapter id is not in the current quest
            // file, are dropped and never listed.
            final BatchCacheSelection.Key parsed = BatchCacheSelection.parse(summary.key());
            if (parsed == null)
            {
                continue;
            }

            final Chapter source = sourceFile == null ? null : sourceFile.getChapter(parsed.chapterId());
            if (source == null)
            {
                continue;
            }

            // The raw title has translation keys resolved; when that yields null or empty, the
            // chapter's rendered title text is used instead.
            final String name = TextFormatUtils.resolveTranslationKeys(source.getRawTitle());
            ordered.add(new Entry(summary.key(),
                    name == null || name.isEmpty() ? source.getTitle().getString() : name,
                    parsed.language(),
                    summary.quests(),
                    source.getQuests().size(),
                    source.getIcon()));
        }

        // Sorts case-insensitively by name, then by language code, so "mining"/fr, "Mining"/de and
        // "Farming"/de end up ordered Farming/de, Mining/de, mining/fr.
        ordered.sort(Comparator.comparing((Entry entry) -> entry.name.toLowerCase(Locale.ROOT))
                .thenComparing(entry -> entry.language));
        entries = new LinkedHashMap<>();
        ordered.forEach(entry -> entries.put(entry.key, entry));

        // Only the Saved tab lists entries, so only it needs a rebuild here; the tab label reads
        // entries.size() at draw time.
        if (content != null && tab == Tab.SAVED)
        {
            refreshList();
        }
    }

    @Override
    public void addWidgets()
    {
        // addWidgets runs again on every refreshWidgets, so old tab buttons must be cleared before
        // new ones are appended, or alignWidgets would index stale controls.
        tabs.clear();
        closeButton = new Control(this, Style.ICON, Component::empty, this::returnToQuests)
                .icon(Icons.CLOSE)
                .tooltip(() -> text("back"), null);
        add(closeButton);

        displaySwitch = new Control(this, Style.SWITCH, () -> text("display"), this::toggleView)
                .enabled(this::hasWorld)
                .checked(() -> showingTranslations)
                .icon(() -> showingTranslations ? Icons.ACCEPT : Icons.ACCEPT_GRAY)
                .value(() -> text(showingTranslations ? "on" : "off"), () -> showingTranslations ? FtbStyle.ON : FtbStyle.OFF)
                .tooltip(() -> text("display"), () -> text("display_tooltip"));
        add(displaySwitch);

        for (final Tab value : Tab.values())
        {
            final Control button = new Control(this, Style.TAB, () -> tabLabel(value), () -> switchTab(value))
                    .checked(() -> tab == value);
            tabs.add(button);
            add(button);
        }

        // The search box, filter, select-all box and delete-all button exist only on the Saved
        // tab; alignWidgets touches them only in that case.
        if (tab == Tab.SAVED)
        {
            addSavedToolbar();
        }

        content = new Panel(this)
        {
            @Override
            public void addWidgets()
            {
                switch (tab)
                {
                    case TRANSLATE -> addTranslateTab(this);
                    case SAVED -> addSavedTab(this);
                    case SETTINGS -> addSettingsTab(this);
                }
            }

            // Stacks children top to bottom at full width, aligning nested panels once they are
            // sized; cache rows are 1 pixel apart and other widgets GAP apart, so three 18-high
            // cache rows sit at y 0, 19 and 38.
            @Override
            public void alignWidgets()
            {
                int y = 0;
                for (final Widget widget : getWidgets())
                {
                    widget.setPosAndSize(0, y, width, widget.height);
                    if (widget instanceof Panel panel)
                    {
                        panel.alignWidgets();
                    }
                    y += widget.height + (widget instanceof CacheRow ? 1 : GAP);
                }
            }
        };
        // Children scrolled outside the panel are neither drawn nor clickable.
        content.setOnlyRenderWidgetsInside(true);
        content.setOnlyInteractWithWidgetsInside(true);
        add(content);

        scrollBar = new PanelScrollBar(this, content);
        scrollBar.setScrollStep(20);
        add(scrollBar);
    }

    private void addSavedToolbar()
    {
        // Every text change resets scroll to the top and rebuilds the list; content is null while
        // a tab switch is in progress, so the rebuild is skipped then.
        search = new TextBox(this)
        {
            @Override
            public void onTextChanged()
            {
                searchText = getText();
                if (content != null)
                {
                    scrollBar.setValue(0);
                    refreshList();
                }
            }
        };
        search.ghostText = text("search").getString();
        search.setMaxLength(128);
        // The box is recreated on each rebuild, so the last query is restored from searchText.
        search.setText(searchText, false);
        add(search);

        filterButton = new Control(this, Style.DROPDOWN,
                () -> filterLanguage.isEmpty() ? text("filter_all") : Component.literal(LanguageSelectorScreen.languageName(filterLanguage)),
                this::openFilter)
                .icon(Icons.GLOBE)
                .tooltip(() -> text("filter_all"), () -> text("filter_tooltip"));
        add(filterButton);

        // Clicking checks or clears every chapter in the filtered list; the checkbox is drawn
        // active only while translations are displayed.
        toggleAllBox = new Control(this, Style.CHECK, () -> text("col.chapter"), this::toggleAllFiltered)
                .enabled(() -> !filtered().isEmpty())
                .checked(this::allFilteredSelected)
                .active(() -> showingTranslations)
                .tooltip(() -> text("toggle_all"), () -> text("toggle_all_tooltip"));
        add(toggleAllBox);

        // Deletes every currently filtered cache after confirmation, and is disabled while a job
        // runs or nothing is listed.
        deleteAllButton = new Control(this, Style.ICON, Component::empty,
                () -> deleteCaches(filtered().stream().map(entry -> entry.key).toList()))
                .icon(Icons.BIN)
                .enabled(() -> !status.running() && !filtered().isEmpty())
                .tooltip(() -> text("delete_filtered"), () -> text(status.running() ? "delete_locked" : "delete_filtered_tooltip"));
        add(deleteAllButton);
    }

    private void addTranslateTab(final Panel panel)
    {
        // Recorded so tick can detect a later phase change and rebuild this tab.
        shownPhase = status.phase();
        // Both field rows share the width of the wider label so their dropdowns line up.
        final int labelWidth = labelWidth(text("field.language"), text("field.chapter"));
        panel.add(new FieldRow(panel, labelWidth, () -> text("field.language"), parent -> new Control(parent, Style.DROPDOWN,
                () -> Component.literal(LanguageSelectorScreen.languageName(targetLanguage())), this::languagePicker)
                .icon(Icons.GLOBE)
                .value(() -> Component.literal(targetLanguage()), () -> FtbStyle.MUTED)
                .enabled(() -> !status.running())
                .tooltip(() -> text("field.language"), () -> text(status.running() ? "start_locked" : "language_tooltip"))));

        panel.add(new FieldRow(panel, labelWidth, () -> text("field.chapter"), parent -> new Control(parent, Style.DROPDOWN, this::chapterLabel, this::chapterPicker)
                .icon(() -> allChapters ? Icons.BOOK : chapter == null ? Icons.BOOK : chapter.getIcon())
                .value(() -> text("quest_count", plannedQuestCount()), () -> FtbStyle.MUTED)
                .enabled(() -> !status.running())
                .tooltip(() -> text("field.chapter"), () -> text(status.running() ? "start_locked" : "chapter_picker_tooltip"))));

        panel.add(new Control(panel, Style.CHECK, () -> text("auto_show"), () -> manager.setAutoShowResults(!manager.isAutoShowResults()))
                .checked(manager::isAutoShowResults)
                .height(14)
                .tooltip(() -> text("auto_show"), () -> text("auto_show_tooltip")));

        // Enabled only when no job runs, at least one quest is planned and startProblem finds
        // nothing; the tooltip explains which of these blocks it.
        panel.add(new Control(panel, Style.PRIMARY, () -> text("translate_count", plannedQuestCount()), () -> start(allChapters))
                .enabled(() -> !status.running() && plannedQuestCount() > 0 && startProblem(targetLanguage()) == null)
                .height(20)
                .tooltip(() -> text("translate_count", plannedQuestCount()), this::startHint));

        // The progress section appears only once a job has left the idle phase.
        if (status.phase() != BatchTranslationStatus.Phase.IDLE)
        {
            panel.add(new SectionHeader(panel, text("progress")));
            panel.add(new ProgressBlock(panel));
        }
    }

    /**
     * The legacy-files notice goes first, followed by one row per filtered entry, or the empty
     * state when the filters match nothing.
     */
    private void addSavedTab(final Panel panel)
    {
        if (!legacyFiles.isEmpty())
        {
            panel.add(new LegacyFilesNotice(panel));
        }

        final List<Entry> visible = filtered();
        if (visible.isEmpty())
        {
            panel.add(new EmptyState(panel));
            return;
        }

        visible.forEach(entry -> panel.add(new CacheRow(panel, entry.key)));
    }

    private void addSettingsTab(final Panel panel)
    {
        panel.add(new SectionHeader(panel, text("group.display")));
        setting(panel, "auto_show", "auto_show_tooltip", manager::isAutoShowResults, () -> manager.setAutoShowResults(!manager.isAutoShowResults()));
        setting(panel, "remember", "remember_tooltip", manager::isRememberStateConfigured, () -> manager.setRememberStateConfigured(!manager.isRememberStateConfigured()));

        panel.add(new SectionHeader(panel, text("group.buttons")));
        setting(panel, "button_tts", "tts_tooltip", BatchMenuSettings::showTts, () -> BatchMenuSettings.setShowTts(!BatchMenuSettings.showTts()));
        setting(panel, "button_translate", "single_tooltip", BatchMenuSettings::showTranslate, () -> BatchMenuSettings.setShowTranslate(!BatchMenuSettings.showTranslate()));
        setting(panel, "large_warning", "large_tooltip", BatchMenuSettings::warnLarge, () -> BatchMenuSettings.setWarnLarge(!BatchMenuSettings.warnLarge()));

        panel.add(new SectionHeader(panel, text("group.service")));
        panel.add(new Control(panel, Style.ROW, () -> text("service"), this::providerPicker)
                .value(() -> Component.literal(BatchMenuSettings.provider() + " \u25bc"), () -> FtbStyle.HEADER)
                .enabled(() -> !status.running())
                .height(14)
                .tooltip(() -> text("service"), () -> text(status.running() ? "start_locked" : "provider_tooltip")));
        panel.add(new Control(panel, Style.ROW, () -> text("all_settings"), () -> TranslatorConfigButton.openSettings(this))
                .value(() -> Component.literal("\u203a"), () -> FtbStyle.HEADER)
                .height(14)
                .tooltip(() -> text("all_settings"), () -> text("more_hint")));
    }

    /**
     * Adds a row that runs toggle on click and shows on or off from value, read each frame so the
     * row updates without a rebuild.
     */
    private void setting(final Panel panel, final String label, final String tooltip, final BooleanSupplier value, final Runnable toggle)
    {
        panel.add(new Control(panel, Style.ROW, () -> text(label), toggle)
                .value(() -> text(value.getAsBoolean() ? "on" : "off"), () -> value.getAsBoolean() ? FtbStyle.ON : FtbStyle.OFF)
                .height(14)
                .tooltip(() -> text(label), () -> text(tooltip)));
    }

    /**
     * Runs after addWidgets, so the controls exist; on tabs other than Saved, search and the
     * toolbar fields are null and are left untouched.
     */
    @Override
    public void alignWidgets()
    {
        final int pad = BatchMenuLayout.PAD;
        closeButton.setPosAndSize(width - 17, 2, 14, 14);
        displaySwitch.setPosAndSize(pad, layout.switchTop(), width - pad * 2, BatchMenuLayout.SWITCH);

        // Width is split into three columns with 2-pixel gaps; for width 240 and PAD 6, tabWidth
        // is (240 - 12 - 4) / 3 = 74, tabs start at x 6, 82 and 158, and the last is widened to
        // 240 - 6 - 158 = 76 to reach the right edge.
        final int tabWidth = (width - pad * 2 - GAP) / 3;
        for (int i = 0; i < tabs.size(); i++)
        {
            final int x = pad + i * (tabWidth + 2);
            tabs.get(i).setPosAndSize(x, layout.tabsTop(), i == tabs.size() - 1 ? width - pad - x : tabWidth, ROW);
        }

        final boolean saved = tab == Tab.SAVED;
        // Content top and height depend on the tab, because the Saved tab's toolbar and header row
        // take space above the list.
        final int top = layout.contentTop(saved);
        content.setPosAndSize(pad, top, layout.contentWidth(), layout.contentHeight(saved));
        scrollBar.setPosAndSize(width - pad - BatchMenuLayout.SCROLLBAR, top, BatchMenuLayout.SCROLLBAR, content.height);

        if (saved)
        {
            // The filter button takes a third of the inner width, capped at 110, and the search
            // box takes the rest less one PAD gap.
            final int filterWidth = Math.min(110, (width - pad * 2) / 3);
            search.setPosAndSize(pad, layout.toolbarTop(), width - pad * 3 - filterWidth, ROW);
            filterButton.setPosAndSize(width - pad - filterWidth, layout.toolbarTop(), filterWidth, ROW);
            toggleAllBox.setPosAndSize(pad, layout.headerTop(), layout.contentWidth() - 18, BatchMenuLayout.HEADER);
            deleteAllButton.setPosAndSize(pad + layout.contentWidth() - 16, layout.headerTop(), 14, 14);
        }

        // The content panel is aligned last, once its own size is set, because its children are
        // laid out to its width.
        content.alignWidgets();
    }

    @Override
    public void drawBackground(final GuiGraphics graphics, final Theme theme, final int x, final int y, final int w, final int h)
    {
        super.drawBackground(graphics, theme, x, y, w, h);

        FtbStyle.strip(graphics, x, y, w, BatchMenuLayout.TITLE, true);
        Icons.GLOBE.draw(graphics, x + 4, y + 2, 13, 13);
        FtbStyle.text(graphics, theme, getTitle().copy().withStyle(ChatFormatting.BOLD), x + 21,
                FtbStyle.textY(y, BatchMenuLayout.TITLE), w - 42, theme.getContentColor(WidgetType.NORMAL));

        if (tab == Tab.SAVED)
        {
            // Draws a 1-pixel line under the Saved tab's header row, between the select-all
            // checkbox and the list.
            FtbStyle.separator().draw(graphics, x + 4, y + layout.headerTop() + BatchMenuLayout.HEADER, layout.contentWidth(), 1);
        }

        final int footer = y + layout.footerTop();
        FtbStyle.strip(graphics, x, footer, w, BatchMenuLayout.FOOTER, false);
        // The notice replaces the footer hint until its deadline passes, then the hint returns
        // without any other state change.
        final boolean noticeVisible = System.currentTimeMillis() < noticeUntil;
        FtbStyle.text(graphics, theme,
                noticeVisible ? notice : footerHint(),
                x + 5,
                FtbStyle.textY(footer, BatchMenuLayout.FOOTER),
                w - 10,
                noticeVisible ? FtbStyle.WARNING : FtbStyle.MUTED);
    }

    @Override
    public void drawForeground(final GuiGraphics graphics, final Theme theme, final int x, final int y, final int w, final int h)
    {
        FtbStyle.frame(graphics, x, y, w, h);
        super.drawForeground(graphics, theme, x, y, w, h);
    }

    /**
     * While the notice is visible, hovering the footer also shows it as a tooltip.
     */
    @Override
    public void addMouseOverText(final TooltipList list)
    {
        super.addMouseOverText(list);
        if (System.currentTimeMillis() < noticeUntil && isMouseOver(getX(), getY() + layout.footerTop(), width, BatchMenuLayout.FOOTER))
        {
            FtbStyle.tooltip(list, null, notice);
        }
    }

    /**
     * A running job's progress goes into the footer only on tabs other than Translate, because the
     * Translate tab shows its own progress block.
     */
    private Component footerHint()
    {
        if (status.running() && tab != Tab.TRANSLATE)
        {
            return text("footer_running", status.processed(), status.total());
        }

        return switch (tab)
        {
            case TRANSLATE -> text("hint.translate");
            case SAVED -> text(entries.isEmpty() ? "hint.saved_empty" : "hint.saved");
            case SETTINGS -> text("saved_immediately");
        };
    }

    private Component tabLabel(final Tab value)
    {
        return switch (value)
        {
            case TRANSLATE -> text("tab.translate");
            case SAVED -> entries.isEmpty() ? text("tab.saved") : text("tab.saved_count", entries.size());
            case SETTINGS -> text("tab.settings");
        };
    }

    private Component chapterLabel()
    {
        if (allChapters)
        {
            return text("scope_all");
        }

        return chapter == null ? text("choose_chapter") : chapter.getTitle();
    }

    /**
     * Returns the widest label plus 10, capped at a third of the content width; with content width
     * 300, a widest label of 50 gives 60, while one of 120 gives 100.
     */
    private int labelWidth(final Component... labels)
    {
        int widest = 0;
        for (final Component label : labels)
        {
            widest = Math.max(widest, getTheme().getStringWidth(label.getString()));
        }

        return Math.min(layout.contentWidth() / 3, widest + 10);
    }

    /**
     * Clearing content and search before the rebuild makes tick, updateData and the search
     * callback skip refreshList until addWidgets creates the new panel.
     */
    private void switchTab(final Tab value)
    {
        if (tab == value)
        {
            return;
        }

        tab = value;
        content = null;
        search = null;
        refreshWidgets();
    }

    /**
     * Keeps the scroll offset across the rebuild, clamped to the new maximum: an offset of 200
     * becomes 80 when the shorter list only scrolls to 80.
     */
    private void refreshList()
    {
        final double scroll = scrollBar.getValue();
        content.refreshWidgets();
        content.alignWidgets();
        scrollBar.setValue(Math.max(0D, Math.min(scroll, scrollBar.getMaxValue())));
    }

    /**
     * Applies the language filter, then the trimmed lowercase query, which must be a substring of
     * the chapter name or the language code; a query of "de" matches every German cache and any
     * chapter with "de" in its name.
     */
    private List<Entry> filtered()
    {
        final String query = searchText.toLowerCase(Locale.ROOT).trim();
        return entries.values().stream()
                .filter(entry -> filterLanguage.isEmpty() || entry.language.equals(filterLanguage))
                .filter(entry -> query.isEmpty()
                        || entry.name.toLowerCase(Locale.ROOT).contains(query)
                        || entry.language.toLowerCase(Locale.ROOT).contains(query))
                .toList();
    }

    /**
     * The menu lists "all" and then each distinct language present in entries, sorted by code,
     * with a tick on the active choice.
     */
    private void openFilter()
    {
        final List<ContextMenuItem> items = new ArrayList<>();
        items.add(new ContextMenuItem(text("filter_all"), filterLanguage.isEmpty() ? Icons.ACCEPT : Icons.GLOBE, button -> setFilter("")));
        entries.values().stream().map(entry -> entry.language).distinct().sorted().forEach(language -> items.add(new ContextMenuItem(
                Component.literal(LanguageSelectorScreen.languageName(language) + " (" + language + ")"),
                language.equals(filterLanguage) ? Icons.ACCEPT : Icons.GLOBE,
                button -> setFilter(language))));
        openContextMenu(new ContextMenu(this, items));
    }

    private void setFilter(final String language)
    {
        filterLanguage = language;
        scrollBar.setValue(0D);
        refreshList();
    }

    /**
     * Display is switched on only when it is requested and the selection is not empty, so an empty
     * selection always turns display off.
     */
    private void applySelection(final Set<String> value, final boolean active)
    {
        manager.setSelectedCachesForView(value);
        manager.setBatchTranslationActive(active && !value.isEmpty());
        markViewChanged();
    }

    /**
     * Clears the quest file's cached data so quests are shown with the new selection, then
     * re-reads the manager's selection and flag.
     */
    private void markViewChanged()
    {
        sourceFile.clearCachedData();
        selected = manager.getSelectedCachesForView();
        showingTranslations = manager.isBatchTranslationActive();
    }

    /**
     * Turning display off also turns off auto-show. Turning it on reuses the manager's selection
     * limited to keys still listed, falls back to BatchCacheSelection.preferred, and when both are
     * empty shows a notice and opens the Translate tab.
     */
    private void toggleView()
    {
        if (manager.isBatchTranslationActive())
        {
            manager.setBatchTranslationActive(false);
            manager.setAutoShowResults(false);
            markViewChanged();
            return;
        }

        Set<String> choice = new LinkedHashSet<>(manager.getSelectedCachesForView());
        choice.retainAll(entries.keySet());
        if (choice.isEmpty())
        {
            choice = BatchCacheSelection.preferred(entries.keySet(), selected, targetLanguage());
        }

        if (choice.isEmpty())
        {
            notifyUser("no_translations");
            switchTab(Tab.TRANSLATE);
        }
        else
        {
            applySelection(choice, true);
        }
    }

    /**
     * Outside that case the key is toggled through BatchCacheSelection, and display follows
     * whether anything stays selected.
     */
    private void toggleChapter(final String key)
    {
        if (selected.contains(key) && !showingTranslations)
        {
            // Already selected while display is off: keep the selection and turn display back on.
            applySelection(new LinkedHashSet<>(selected), true);
            return;
        }

        final Set<String> next = BatchCacheSelection.toggle(selected, key);
        applySelection(next, !next.isEmpty());
    }

    /**
     * With Mining/de, Mining/fr and Farming/de listed and only Mining/de selected, shown holds
     * Mining alone, so Farming fails and the result is false; an empty list is never "all
     * selected".
     */
    private boolean allFilteredSelected()
    {
        final List<Entry> visible = filtered();
        // Only one language per chapter can be selected, so a chapter counts once any of its listed
        // caches is selected.
        final Set<Long> shown = new LinkedHashSet<>();
        visible.stream().filter(entry -> selected.contains(entry.key)).forEach(entry -> shown.add(BatchCacheSelection.parse(entry.key).chapterId()));
        return !visible.isEmpty() && visible.stream().allMatch(entry -> shown.contains(BatchCacheSelection.parse(entry.key).chapterId()));
    }

    /**
     * Clears the filtered keys only when every listed chapter is covered and display is on; with
     * display off, a click re-selects and turns display on instead of clearing.
     */
    private void toggleAllFiltered()
    {
        if (allFilteredSelected() && showingTranslations)
        {
            final Set<String> remaining = new LinkedHashSet<>(selected);
            filtered().forEach(entry -> remaining.remove(entry.key));
            applySelection(remaining, !remaining.isEmpty());
        }
        else
        {
            useFiltered();
        }
    }

    /**
     * Picks one cache per chapter among the filtered keys, removes any existing selection for
     * those chapters and any key that no longer parses, then adds the picks, so each chapter keeps
     * one language.
     */
    private void useFiltered()
    {
        final Set<String> choice = BatchCacheSelection.preferred(
                filtered().stream().map(entry -> entry.key).toList(), selected, targetLanguage());
        final Set<String> combined = new LinkedHashSet<>(selected);
        for (final String key : choice)
        {
            final BatchCacheSelection.Key parsed = BatchCacheSelection.parse(key);
            combined.removeIf(existing ->
            {
                final BatchCacheSelection.Key current = BatchCacheSelection.parse(existing);
                return current == null || current.chapterId() == parsed.chapterId();
            });
        }
        combined.addAll(choice);
        applySelection(combined, true);
    }

    /**
     * Nothing happens while a job runs or when no keys are given; otherwise a confirmation dialog
     * runs the deletion.
     */
    private void deleteCaches(final List<String> keys)
    {
        if (status.running() || keys.isEmpty())
        {
            return;
        }

        openYesNo(text("confirm_delete", keys.size()), text("confirm_delete_desc"), () ->
        {
            // The dialog can stay open while the world unloads or a job starts, so both are
            // checked again before deleting.
            if (!hasWorld() || manager.getStatus().running())
            {
                return;
            }

            // Removes each cache, drops the deleted keys from the selection while keeping the
            // display flag, and forces a rebuild so the rows disappear at once.
            keys.forEach(cache::removeChapter);
            final Set<String> remaining = manager.getSelectedCachesForView();
            remaining.removeAll(keys);
            applySelection(remaining, manager.isBatchTranslationActive());
            updateData(true);
            notifyUser("deleted");
        });
    }

    /**
     * Collects the quest ids to translate and the chapter ids they come from; chapters without
     * quests are skipped in all-chapter mode, and a null chapter in single mode leaves both lists
     * empty.
     */
    private void start(final boolean all)
    {
        if (!hasWorld() || manager.getStatus().running())
        {
            return;
        }

        final List<Long> quests = new ArrayList<>();
        final List<Long> chapters = new ArrayList<>();
        if (all)
        {
            for (final Chapter source : sourceFile.getAllChapters())
            {
                if (source.getQuests().isEmpty())
                {
                    continue;
                }
                chapters.add(source.id);
                source.getQuests().forEach(quest -> quests.add(quest.id));
            }
        }
        else if (chapter != null)
        {
            chapters.add(chapter.id);
            chapter.getQuests().forEach(quest -> quests.add(quest.id));
        }

        if (quests.isEmpty())
        {
            notifyUser("no_quests");
            return;
        }

        final String language = targetLanguage();
        if (startProblem(language) != null)
        {
            notice(startProblem(language));
            return;
        }

        // Computed before any dialog so the warning and the later cache removal agree, even if the
        // cache changes while the dialog is open.
        final boolean replacesCache = chapters.stream().anyMatch(id -> cache.hasChapter(id, language));
        final BatchTranslationStatus current = manager.getStatus();
        final Runnable action = () ->
        {
            // The action may run later from the confirmation dialog, so the world, the job state
            // and the provider are checked again at that point.
            if (!hasWorld() || manager.getStatus().running())
            {
                return;
            }

            if (startProblem(language) != null)
            {
                notice(startProblem(language));
                return;
            }

            if (replacesCache)
            {
                // Old caches for the target chapters in this language are removed before the job
                // starts, so none of their entries stay mixed into the new run.
                chapters.forEach(id -> cache.removeChapter(cache.makeKey(id, language)));
            }
            manager.startBatch(language, quests);
            status = manager.getStatus();
            updateData(true);
        };

        // Confirmation is needed when an existing cache would be replaced or a resumable job would
        // be discarded; when both apply, the two descriptions are joined by a blank line.
        if (replacesCache || current.canResume())
        {
            Component description = text(replacesCache ? "confirm_restart_desc" : "confirm_discard_desc");
            if (replacesCache && current.canResume())
            {
                description = description.copy().append("\n\n").append(text("confirm_discard_desc"));
            }

            openYesNo(text("confirm_start", quests.size(), LanguageSelectorScreen.languageName(language)), description, action);
            return;
        }

        action.run();
    }

    /**
     * Returns the first reason a job cannot start in the given language, or null: the DeepL
     * provider with no API key or a blank one, then a provider that does not support the language.
     */
    public static Component startProblem(final String language)
    {
        if ("DEEPL".equals(BatchMenuSettings.provider())
                && (SecretsConfig.getDeepLApiKey() == null || SecretsConfig.getDeepLApiKey().isBlank()))
        {
            return Component.translatable("ftbquesttransl.error.missing_api_desc");
        }
        if (!QuestTranslationManager.getInstance().getActiveProvider().supportsLanguage(language))
        {
            return Component.translatable("ftbquesttransl.error.unsupported_desc");
        }
        return null;
    }

    /**
     * Checks in order a running job, a missing chapter, then startProblem, so the tooltip names
     * the first condition blocking the start button.
     */
    private Component startHint()
    {
        if (status.running())
        {
            return text("start_locked");
        }
        if (!allChapters && chapter == null)
        {
            return text("no_chapter");
        }

        final Component problem = startProblem(targetLanguage());
        return problem == null ? text(allChapters ? "start_all_tooltip" : "start_chapter_tooltip") : problem;
    }

    /**
     * A running job is stopped; otherwise it is resumed, after checking the provider against the
     * job's own language rather than the currently chosen one.
     */
    private void pauseOrResume()
    {
        if (status.running())
        {
            manager.stopBatch();
        }
        else
        {
            final Component problem = startProblem(status.language());
            if (problem != null)
            {
                notice(problem);
                return;
            }
            manager.resumeBatch();
        }
        status = manager.getStatus();
    }

    /**
     * Re-runs the failed quests once the provider check passes for the job's language.
     */
    private void retry()
    {
        final Component problem = startProblem(status.language());
        if (problem != null)
        {
            notice(problem);
            return;
        }
        manager.retryFailed();
        status = manager.getStatus();
    }

    /**
     * Asks for confirmation, then cancels the job in the dialog callback.
     */
    private void cancel()
    {
        openYesNo(text("confirm_cancel"), text("confirm_cancel_desc"), () ->
        {
            // The job may have ended while the dialog was open; a finished job is kept.
            if (!hasWorld() || !manager.getStatus().running() && !manager.getStatus().canResume())
            {
                return;
            }
            manager.cancelBatch();
            status = manager.getStatus();
        });
    }

    /**
     * With no world, or a changed quest file or scope, the whole GUI closes, because the quest
     * screen would no longer match.
     */
    private void returnToQuests()
    {
        if (!hasWorld())
        {
            closeGui(false);
            return;
        }

        // Clear cached quest data before reopening the quest screen.
        sourceFile.clearCachedData();
        previousScreen.refreshWidgets();
        previousScreen.openGui();
    }

    /**
     * Ignored while a job runs; the selector stores its result through
     * BatchMenuSettings.setLanguage.
     */
    private void languagePicker()
    {
        if (status.running())
        {
            return;
        }

        new LanguageSelectorScreen(this, BatchMenuSettings::setLanguage, true).openGui();
    }

    /**
     * A null result from the selector means all chapters; the previous chapter is kept in that
     * case so the single-chapter target survives a switch to all and back.
     */
    private void chapterPicker()
    {
        if (!hasWorld() || status.running())
        {
            return;
        }

        new ChapterSelectorScreen(this, sourceFile, chapter, allChapters, selectedChapter ->
        {
            allChapters = selectedChapter == null;
            if (selectedChapter != null)
            {
                chapter = selectedChapter;
            }
        }).openGui();
    }

    /**
     * Offers the four fixed provider ids, with a tick on the current one; picking one stores it
     * through BatchMenuSettings.setProvider.
     */
    private void providerPicker()
    {
        final List<ContextMenuItem> items = new ArrayList<>();
        for (final String provider : List.of("AUTO", "GOOGLE", "MYMEMORY", "DEEPL"))
        {
            items.add(new ContextMenuItem(Component.literal(provider),
                    provider.equals(BatchMenuSettings.provider()) ? Icons.ACCEPT : Icons.GLOBE,
                    button -> BatchMenuSettings.setProvider(provider)));
        }
        openContextMenu(new ContextMenu(this, items));
    }

    /**
     * In all-chapter mode empty chapters add 0, so this equals the number of ids start collects;
     * with no chapter chosen it is 0, which disables the start button.
     */
    private int plannedQuestCount()
    {
        return allChapters
                ? sourceFile.getAllChapters().stream().mapToInt(source -> source.getQuests().size()).sum()
                : chapter == null ? 0 : chapter.getQuests().size();
    }

    private String targetLanguage()
    {
        return QuestTranslationManager.getInstance().getTargetLanguage();
    }

    private void notifyUser(final String key)
    {
        notice(text(key));
    }

    /**
     * The message stays in the footer for 7000 ms from now; a newer notice replaces the older one
     * and restarts the timer.
     */
    private void notice(final Component message)
    {
        notice = message;
        noticeUntil = System.currentTimeMillis() + 7000L;
    }

    /**
     * Every screen string is a translatable key under the batch menu prefix, with the given
     * arguments passed to it.
     */
    private static Component text(final String key, final Object... arguments)
    {
        return Component.translatable("ftbquesttransl.batch.menu." + key, arguments);
    }

    /**
     * Selects the drawing branch in Control.draw; behaviour on click is the same for all styles.
     */
    private enum Style
    {
        BUTTON,
        PRIMARY,
        TAB,
        DROPDOWN,
        SWITCH,
        CHECK,
        ROW,
        ICON
    }

    /**
     * Button whose label, enabled state, checked state, icon, value text and tooltip are suppliers
     * read every frame; the fluent setters return this so controls are configured in one
     * expression.
     */
    private static final class Control extends Button
    {
        private final Style style;
        private final Supplier<Component> label;
        private final Runnable action;

        private Supplier<Component> tooltipTitle = Component::empty;
        private Supplier<Component> tooltipText;
        private BooleanSupplier enabled = () -> true;
        private BooleanSupplier checked = () -> false;
        private BooleanSupplier active = () -> true;
        private Supplier<Icon> icon;
        private Supplier<Component> value;
        private Supplier<Color4I> valueColor = () -> FtbStyle.MUTED;
        /**
         * Caches the grey-tinted copy of the last icon drawn disabled, keyed by the source icon's
         * identity, so tinting happens again only when the icon changes.
         */
        private Icon dimmedSource;
        private Icon dimmed;

        Control(final Panel parent, final Style style, final Supplier<Component> label, final Runnable action)
        {
            super(parent, Component.empty(), Icon.empty());
            this.style = style;
            this.label = label;
            this.action = action;
            setHeight(ROW);
        }

        Control enabled(final BooleanSupplier value)
        {
            enabled = value;
            return this;
        }

        Control checked(final BooleanSupplier value)
        {
            checked = value;
            return this;
        }

        Control active(final BooleanSupplier value)
        {
            active = value;
            return this;
        }

        Control icon(final Icon value)
        {
            icon = () -> value;
            return this;
        }

        Control icon(final Supplier<Icon> value)
        {
            icon = value;
            return this;
        }

        Control height(final int value)
        {
            setHeight(value);
            return this;
        }

        Control value(final Supplier<Component> text, final Supplier<Color4I> color)
        {
            value = text;
            valueColor = color;
            return this;
        }

        Control tooltip(final Supplier<Component> title, final Supplier<Component> text)
        {
            tooltipTitle = title;
            tooltipText = text;
            return this;
        }

        @Override
        public Component getTitle()
        {
            return label.get();
        }

        @Override
        public boolean isEnabled()
        {
            return enabled.getAsBoolean();
        }

        @Override
        public WidgetType getWidgetType()
        {
            // Disabled controls report DISABLED whether or not they are hovered.
            return isEnabled() ? WidgetType.mouseOver(isMouseOver()) : WidgetType.DISABLED;
        }

        @Override
        public boolean shouldAddMouseOverText()
        {
            return isMouseOver();
        }

        @Override
        public void addMouseOverText(final TooltipList list)
        {
            FtbStyle.tooltip(list, tooltipTitle.get(), tooltipText == null ? null : tooltipText.get());
        }

        /**
         * Only a left click on an enabled control plays the sound and runs the action.
         */
        @Override
        public void onClicked(final MouseButton button)
        {
            if (button.isLeft() && isEnabled())
            {
                playClickSound();
                action.run();
            }
        }

        /**
         * hovered is false for disabled controls, so no style shows a hover highlight while
         * disabled.
         */
        @Override
        public void draw(final GuiGraphics g, final Theme theme, final int x, final int y, final int w, final int h)
        {
            final boolean on = isEnabled();
            final boolean hovered = on && isMouseOver();
            final boolean isChecked = checked.getAsBoolean();
            final WidgetType type = !on ? WidgetType.DISABLED : WidgetType.mouseOver(hovered);
            final Color4I color = theme.getContentColor(type);
            final Component title = label.get();
            final Icon currentIcon = icon == null ? null : icon.get();
            final int textY = FtbStyle.textY(y, h);

            switch (style)
            {
                case BUTTON ->
                {
                    theme.drawButton(g, x, y, w, h, type);
                    FtbStyle.textCentered(g, theme, title, x + 3, textY, w - 6, color);
                }
                case PRIMARY ->
                {
                    theme.drawButton(g, x, y, w, h, type);
                    if (on)
                    {
                        // The primary fill is drawn only when enabled and brightens on hover, from
                        // alpha 120 to 170.
                        FtbStyle.ON.withAlpha(hovered ? 170 : 120).draw(g, x + 1, y + 1, w - 2, h - 2);
                    }
                    FtbStyle.textCentered(g, theme, title, x + 4, textY, w - 8, on ? Color4I.WHITE : color);
                }
                case TAB ->
                {
                    // The selected tab gets a shaded fill, a light overlay and a bright 1-pixel
                    // underline, and its text ignores the hover colour.
                    if (isChecked)
                    {
                        FtbStyle.shade().draw(g, x, y, w, h);
                        Color4I.WHITE.withAlpha(40).draw(g, x, y, w, h);
                        Color4I.WHITE.withAlpha(170).draw(g, x, y + h - 1, w, 1);
                        FtbStyle.textCentered(g, theme, title, x + 2, textY, w - 4, theme.getContentColor(WidgetType.NORMAL));
                    }
                    else
                    {
                        theme.drawButton(g, x, y, w, h, type);
                        FtbStyle.textCentered(g, theme, title, x + 2, textY, w - 4, hovered ? color : FtbStyle.MUTED);
                    }
                }
                case DROPDOWN ->
                {
                    theme.drawButton(g, x, y, w, h, type);
                    // Laid out from both ends: the icon takes 16 pixels on the left, the arrow is
                    // drawn at the right edge, the value is placed to its left within a third of
                    // the remaining width, and the title gets what is left, each step using the
                    // width textRight returns.
                    int left = x + 4;
                    if (currentIcon != null)
                    {
                        iconFor(currentIcon, on).draw(g, left, y + (h - 12) / 2, 12, 12);
                        left += 16;
                    }

                    int right = x + w - 4 - FtbStyle.textRight(g, theme, Component.literal("\u25bc"), x + w - 4, textY, 10, FtbStyle.MUTED) - 5;
                    if (value != null)
                    {
                        right -= FtbStyle.textRight(g, theme, value.get(), right, textY, (right - left) / 3, FtbStyle.MUTED) + 6;
                    }
                    FtbStyle.text(g, theme, title, left, textY, right - left, color);
                }
                case SWITCH ->
                {
                    theme.drawButton(g, x, y, w, h, type);
                    if (isChecked)
                    {
                        FtbStyle.ON.withAlpha(hovered ? 70 : 45).draw(g, x + 1, y + 1, w - 2, h - 2);
                    }
                    if (currentIcon != null)
                    {
                        currentIcon.draw(g, x + 4, y + (h - 12) / 2, 12, 12);
                    }

                    // The bold value is right-aligned within a third of the width, and the title
                    // width shrinks by that width plus 8 so the two do not overlap.
                    final int valueWidth = value == null ? 0 : FtbStyle.textRight(g, theme,
                            value.get().copy().withStyle(ChatFormatting.BOLD), x + w - 6, textY, w / 3, valueColor.get()) + 8;
                    FtbStyle.text(g, theme, title, x + 20, textY, w - 26 - valueWidth, color);
                }
                case CHECK ->
                {
                    if (hovered)
                    {
                        FtbStyle.hover(g, x, y, w, h);
                    }
                    // The checkbox is drawn active only when the control is enabled and its active
                    // supplier holds.
                    FtbStyle.checkbox(g, x + 2, y + (h - 10) / 2, 10, isChecked, on && active.getAsBoolean());
                    FtbStyle.text(g, theme, title, x + 16, textY, w - 18, color);
                }
                case ROW ->
                {
                    if (hovered)
                    {
                        FtbStyle.hover(g, x, y, w, h);
                    }
                    // The value keeps its colour only while enabled, otherwise it is muted, and
                    // the title is shortened by the value's width plus 8.
                    final int valueWidth = value == null ? 0 : FtbStyle.textRight(g, theme, value.get(), x + w - 4, textY,
                            w / 3, on ? valueColor.get() : FtbStyle.MUTED) + 8;
                    FtbStyle.text(g, theme, title, x + 4, textY, w - 8 - valueWidth, color);
                }
                case ICON ->
                {
                    if (hovered)
                    {
                        FtbStyle.hover(g, x, y, w, h);
                    }
                    // The icon is 2 pixels smaller than the shorter side, clamped to 4–12: a 14 by
                    // 14 control draws at 12, and a 6-high one at 4.
                    final int size = Math.max(4, Math.min(12, Math.min(w, h) - 2));
                    if (currentIcon != null)
                    {
                        iconFor(currentIcon, on).draw(g, x + (w - size) / 2, y + (h - size) / 2, size, size);
                    }
                }
            }
        }

        /**
         * Enabled controls draw the icon as it is; disabled ones draw the cached grey-tinted copy.
         */
        private Icon iconFor(final Icon source, final boolean enabled)
        {
            if (enabled)
            {
                return source;
            }
            if (dimmedSource != source)
            {
                dimmedSource = source;
                dimmed = source.withTint(Color4I.GRAY.withAlpha(150));
            }
            return dimmed;
        }
    }

    /**
     * Row with a fixed-width label drawn on the left and a control filling the rest; the factory
     * runs in addWidgets, so the control is recreated on each rebuild with this row as its parent.
     */
    private static final class FieldRow extends Panel
    {
        private final int labelWidth;
        private final Supplier<Component> label;
        private final Function<Panel, Control> factory;
        private Control control;

        FieldRow(final Panel parent, final int labelWidth, final Supplier<Component> label, final Function<Panel, Control> factory)
        {
            super(parent);
            this.labelWidth = labelWidth;
            this.label = label;
            this.factory = factory;
            setHeight(ROW);
        }

        @Override
        public void addWidgets()
        {
            control = factory.apply(this);
            add(control);
        }

        @Override
        public void alignWidgets()
        {
            // The control starts at labelWidth and takes the rest of the row's width and its full
            // height.
            control.setPosAndSize(labelWidth, 0, width - labelWidth, height);
        }

        @Override
        public void drawBackground(final GuiGraphics g, final Theme theme, final int x, final int y, final int w, final int h)
        {
            FtbStyle.text(g, theme, label.get(), x + 2, FtbStyle.textY(y, h), labelWidth - 6,
                    theme.getContentColor(WidgetType.NORMAL));
        }
    }

    private static final class SectionHeader extends Widget
    {
        private final Component label;

        SectionHeader(final Panel parent, final Component label)
        {
            super(parent);
            this.label = label;
            setHeight(14);
        }

        @Override
        public void draw(final GuiGraphics g, final Theme theme, final int x, final int y, final int w, final int h)
        {
            // The separator line starts 8 pixels after the drawn text and is skipped when the text
            // leaves no room.
            final int textWidth = FtbStyle.text(g, theme, label, x + 2, y + 5, w - 4, FtbStyle.HEADER);
            if (w - textWidth - 10 > 0)
            {
                FtbStyle.separator().draw(g, x + textWidth + 8, y + 9, w - textWidth - 10, 1);
            }
        }
    }

    /**
     * Shows the job's phase, counts, progress bar and detail line, plus the action buttons for the
     * phase, all read from the enclosing screen's status.
     */
    private final class ProgressBlock extends Panel
    {
        private final List<Control> actions = new ArrayList<>();

        ProgressBlock(final Panel parent)
        {
            super(parent);
            // Height is fixed at construction, 64 for the phases that get buttons and 44 for the
            // others; tick rebuilds the tab on a phase change, so the height follows the phase.
            setHeight(status.phase() == BatchTranslationStatus.Phase.RUNNING
                    || status.phase() == BatchTranslationStatus.Phase.PAUSED
                    || status.phase() == BatchTranslationStatus.Phase.COMPLETED_WITH_ERRORS ? 64 : 44);
        }

        @Override
        public void addWidgets()
        {
            actions.clear();
            switch (status.phase())
            {
                case RUNNING, PAUSED ->
                {
                    // The label supplier reads running each frame, so the same button shows pause
                    // or resume as the job state changes.
                    action(() -> text(status.running() ? "pause" : "resume"), TranslatorBatchConfigScreen.this::pauseOrResume, "pause_tooltip");
                    action(() -> text("cancel"), TranslatorBatchConfigScreen.this::cancel, "cancel_tooltip");
                }
                case COMPLETED_WITH_ERRORS -> action(() -> text("retry"), TranslatorBatchConfigScreen.this::retry, "retry_tooltip");
                default ->
                {
                }
            }
        }

        private void action(final Supplier<Component> label, final Runnable run, final String tooltip)
        {
            final Control button = new Control(this, Style.BUTTON, label, run)
                    .tooltip(label, () -> text(tooltip));
            actions.add(button);
            add(button);
        }

        @Override
        public void alignWidgets()
        {
            if (actions.isEmpty())
            {
                return;
            }
            // Buttons share the width less the gaps, capped at 110, and sit on the bottom ROW;
            // with width 300 and two buttons, min(110, 296 / 2) gives 110, placed at x 0 and 114.
            final int buttonWidth = Math.min(110, (width - GAP * (actions.size() - 1)) / actions.size());
            for (int i = 0; i < actions.size(); i++)
            {
                actions.get(i).setPosAndSize(i * (buttonWidth + GAP), height - ROW, buttonWidth, ROW);
            }
        }

        @Override
        public void drawBackground(final GuiGraphics g, final Theme theme, final int x, final int y, final int w, final int h)
        {
            final Color4I phaseColor = switch (status.phase())
            {
                case PAUSED -> FtbStyle.WARNING;
                case COMPLETED_WITH_ERRORS -> FtbStyle.OFF;
                case COMPLETED -> FtbStyle.ON;
                default -> theme.getContentColor(WidgetType.NORMAL);
            };
            // Rounds down, so a fraction of 0.999 shows 99% and 100% appears only when the
            // fraction reaches 1.
            final int percent = (int) Math.floor(status.fraction() * 100D);
            final int right = FtbStyle.textRight(g, theme, Component.literal(status.processed() + "/" + status.total() + " \u00b7 " + percent + "%"),
                    x + w - 2, y + 1, w / 2, FtbStyle.MUTED);
            // The phase label is keyed by the lowercased phase name and gets whatever width is
            // left of the right-aligned counts.
            FtbStyle.text(g, theme, text("status." + status.phase().name().toLowerCase(Locale.ROOT)),
                    x + 2, y + 1, w - right - 10, phaseColor);

            // The bar turns to the warning colour as soon as any quest has failed.
            FtbStyle.progress(g, x, y + 12, w, 7, status.fraction(), status.failed() > 0 ? FtbStyle.WARNING : FtbStyle.ON);
            FtbStyle.text(g, theme, text("counts", status.successful(), status.failed(), status.pending()),
                    x + 2, y + 23, w - 4, FtbStyle.MUTED);
            FtbStyle.text(g, theme, detailLine(), x + 2, y + 34, w - 4, FtbStyle.MUTED);
        }

        /**
         * While a job runs and reports a nonzero quest id that resolves to a quest, the quest's
         * title is shown; otherwise the job's language and provider.
         */
        private Component detailLine()
        {
            final QuestObject object = status.running() && sourceFile != null && status.currentQuestId() != 0L
                    ? sourceFile.get(status.currentQuestId()) : null;
            if (object instanceof Quest quest)
            {
                return text("current_quest", quest.getTitle().getString());
            }
            return text("job_language", LanguageSelectorScreen.languageName(status.language()), status.provider());
        }
    }

    /**
     * One saved cache: clicking outside the bin toggles that cache's selection, and the bin
     * deletes it after confirmation.
     */
    private final class CacheRow extends Panel
    {
        private final String key;
        private Control trash;

        CacheRow(final Panel parent, final String key)
        {
            super(parent);
            this.key = key;
            setHeight(18);
        }

        @Override
        public void addWidgets()
        {
            trash = new Control(this, Style.ICON, Component::empty, () -> deleteCaches(List.of(key)))
                    .icon(Icons.BIN)
                    .enabled(() -> !status.running())
                    .tooltip(() -> text("delete"), () -> text(status.running() ? "delete_locked" : "delete_one"));
            add(trash);
        }

        @Override
        public void alignWidgets()
        {
            trash.setPosAndSize(width - 16, 2, 14, 14);
        }

        /**
         * True only over the row and not over its bin, so the bin's hover and click are not
         * treated as a row click.
         */
        private boolean overRow()
        {
            return isMouseOver() && (trash == null || !trash.isMouseOver());
        }

        @Override
        public boolean mousePressed(final MouseButton button)
        {
            // Children get the press first, so a click on the bin is consumed there and never
            // toggles the row.
            if (super.mousePressed(button))
            {
                return true;
            }
            // The entries check guards against a row whose cache has vanished after a data refresh
            // but before the list was rebuilt.
            if (button.isLeft() && overRow() && entries.containsKey(key))
            {
                playClickSound();
                toggleChapter(key);
                return true;
            }
            return false;
        }

        @Override
        public void drawBackground(final GuiGraphics g, final Theme theme, final int x, final int y, final int w, final int h)
        {
            final Entry entry = entries.get(key);
            if (entry == null)
            {
                return;
            }

            // The hover highlight takes priority over the tint shown for a selected row while
            // display is on.
            final boolean hovered = overRow();
            final boolean isSelected = selected.contains(key);
            if (hovered)
            {
                FtbStyle.hover(g, x, y, w, h);
            }
            else if (isSelected && showingTranslations)
            {
                FtbStyle.ON.withAlpha(30).draw(g, x, y, w, h);
            }

            FtbStyle.checkbox(g, x + 2, y + 4, 10, isSelected, showingTranslations);
            entry.icon.draw(g, x + 16, y + 1, 16, 16);
            final int textY = FtbStyle.textY(y, h);
            // Counts are green when the cache covers every current quest of the chapter, otherwise
            // warning-coloured.
            final Color4I countColor = entry.count >= entry.total ? FtbStyle.ON : FtbStyle.WARNING;
            // Laid out from the right, leaving 20 pixels for the bin: count within 50 pixels, then
            // the uppercase language within 40, and the name fills the rest.
            int right = x + w - 20;
            right -= FtbStyle.textRight(g, theme, Component.literal(entry.count + "/" + entry.total), right, textY, 50, countColor) + 6;
            right -= FtbStyle.textRight(g, theme, Component.literal(entry.language.toUpperCase(Locale.ROOT)), right, textY, 40, FtbStyle.MUTED) + 6;
            FtbStyle.text(g, theme, Component.literal(entry.name), x + 36, textY, right - x - 36,
                    theme.getContentColor(WidgetType.mouseOver(hovered)));
        }

        @Override
        public void addMouseOverText(final TooltipList list)
        {
            if (!overRow())
            {
                super.addMouseOverText(list);
                return;
            }

            final Entry entry = entries.get(key);
            if (entry == null)
            {
                return;
            }

            list.add(Component.literal(entry.name));
            list.add(text("row_language", LanguageSelectorScreen.languageName(entry.language), entry.language)
                    .copy().withStyle(ChatFormatting.GRAY));
            list.add(text("row_quests", entry.count, entry.total).copy().withStyle(ChatFormatting.GRAY));
            // The hint follows the branches of toggleChapter: show when not selected, hide when
            // selected with display on, and turn display back on when selected with display off.
            FtbStyle.tooltip(list, null, text(!selected.contains(key) ? "row_show" : showingTranslations ? "row_hide" : "row_display_off"));
        }
    }

    /**
     * Warns about unsupported legacy cache files; the tooltip lists each one under its config
     * path.
     */
    private final class LegacyFilesNotice extends Widget
    {
        LegacyFilesNotice(final Panel parent)
        {
            super(parent);
            setHeight(24);
        }

        @Override
        public void draw(final GuiGraphics g, final Theme theme, final int x, final int y, final int w, final int h)
        {
            FtbStyle.WARNING.withAlpha(25).draw(g, x, y, w, h);
            Icons.INFO.draw(g, x + 2, y + 6, 12, 12);
            FtbStyle.text(g, theme, text("legacy_title", legacyFiles.size()), x + 18, y + 3, w - 20, FtbStyle.WARNING);
            FtbStyle.text(g, theme, text("legacy_hint"), x + 18, y + 14, w - 20, FtbStyle.MUTED);
        }

        @Override
        public void addMouseOverText(final TooltipList list)
        {
            if (!isMouseOver())
            {
                return;
            }
            FtbStyle.tooltip(list, text("legacy_title", legacyFiles.size()), text("legacy_kept"));
            legacyFiles.forEach(name -> list.add(Component.literal("config/" + name).withStyle(ChatFormatting.DARK_GRAY)));
        }
    }

    /**
     * Says whether there are no caches at all or only none matching the search and filter, and
     * gives a matching hint.
     */
    private final class EmptyState extends Widget
    {
        EmptyState(final Panel parent)
        {
            super(parent);
            setHeight(40);
        }

        @Override
        public void draw(final GuiGraphics g, final Theme theme, final int x, final int y, final int w, final int h)
        {
            FtbStyle.textCentered(g, theme, text(entries.isEmpty() ? "empty" : "no_matches"), x, y + 10, w,
                    theme.getContentColor(WidgetType.NORMAL));
            FtbStyle.textCentered(g, theme, text(entries.isEmpty() ? "empty_hint" : "search_hint"), x, y + 24, w, FtbStyle.MUTED);
        }
    }
}
