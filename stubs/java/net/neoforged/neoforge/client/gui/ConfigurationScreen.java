package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Stand-in for NeoForge's generic config screen: one row a value (a click flips a boolean or steps
 * an enum) and a Done row that returns to the parent.
 */
public final class ConfigurationScreen extends Screen {
    private final List<ModConfigSpec> specs;
    private final List<ModConfigSpec.ConfigValue<?>> values;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId() + " configuration"));
        this.specs = container.getConfigs();
        this.values = specs.stream().flatMap(spec -> spec.getValues().stream()).toList();
        this.parent = parent;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(minecraft.font, title, 20, 8, -1, false);
        for (int i = 0; i < values.size(); i++) {
            graphics.drawString(minecraft.font, values.get(i).getPath() + " = " + values.get(i).get(), 20, 24 + i * 12, -1, false);
        }
        graphics.drawString(minecraft.font, Component.translatable("gui.done"), 20, 30 + values.size() * 12, -1, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int row = (int) Math.floor((mouseY - 22) / 12);
        if (row >= 0 && row < values.size()) {
            values.get(row).step();
            // Every click saves at once here; NeoForge's screen keeps edits until the player
            // leaves it.
            specs.forEach(ModConfigSpec::save);
        } else if (row == values.size()) {
            onClose();
        }
        return true;
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
