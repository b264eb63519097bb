/*
 * Lets the player edit the key assignments of one profile in a scrolling list, grouped under
 * category headers, without touching the profile until Save is pressed. Edits go into
 * workingKeybinds, a map from each action's id string to a key string, seeded from the profile and
 * then filled with the client's current values for actions the profile lacks. Clicking a row's key
 * button makes that row the single listeningEntry, and the next key press or unclaimed mouse click
 * is written into the map. Every change recounts how many actions share each key, so clashing
 * labels turn red. Save hands a copy of the map to ProfileManager, applies the stored profile and
 * returns to the parent screen.
 */
package gg.landador.keybinds.profile;

import gg.landador.keybinds.KeybindManager;
import gg.landador.keybinds.Profile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class KeybindEditorScreen extends class_437 {
    private static final int ENTRY_HEIGHT = 44;
    private static final int KEY_BUTTON_WIDTH = 110;
    private static final int RESET_BUTTON_WIDTH = 50;
    private final class_437 parent;
    private final Profile profile;
    private KeybindListWidget keybindList;
    /**
     * Action id string to key string; kept across re-initialisation and only copied into the
     * profile by onSave.
     */
    private Map<String, String> workingKeybinds;
    /**
     * How many actions in workingKeybinds use each key string, rebuilt by recomputeConflicts after
     * every edit.
     */
    private Map<String, Integer> conflictCounts;
    /**
     * The one row waiting for input, or null; the key and mouse handlers route input to it while
     * it is set.
     */
    private KeybindEntry listeningEntry;
    private final List<KeybindEntry> keyEntries = new ArrayList<>();
    /**
     * Cleared at the start of each frame and set by a row whose name is under the mouse, so it
     * only lives for one frame.
     */
    private class_2561 hoverTooltip;
    private int listTopPosition;
    private int listBottomPosition;

    public KeybindEditorScreen(class_437 parent, Profile profile) {
        super(class_2561.method_43470("Edit Keybinds"));
        this.parent = parent;
        this.profile = profile;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    protected void method_25426() {
        this.method_37067();

        // Seeded from the profile once, so edits made before a resize are kept when init runs again.
        if (this.workingKeybinds == null) {
            Map<String, String> base = profile.getKeybinds() == null ? Map.of() : profile.getKeybinds();
            this.workingKeybinds = new LinkedHashMap<>(base);
        }

        class_310 client = this.field_22787;
        // Fill in every known binding that the profile does not define yet
        if (client != null && client.field_1690 != null) {
            for (class_304 key : client.field_1690.field_1839) {
                // putIfAbsent leaves values that came from the profile or from earlier edits in
                // this screen as they are.
                workingKeybinds.putIfAbsent(key.method_1431(), key.method_1428());
            }
        }
        // Done before any row is built, since each KeybindEntry constructor reads conflictCounts
        // to colour its label.
        recomputeConflicts();

        int padding = 10;
        // With a width of 400, usableWidth is max(160, 380) = 380.
        int usableWidth = Math.max(160, this.field_22789 - padding * 2);
        int contentTop = 40;
        // The bottom 56 pixels are left for the Save and Cancel buttons; a height of 300 gives a
        // list running from 40 to 244.
        int contentBottom = this.field_22790 - 56;
        int listHeight = Math.max(20, contentBottom - contentTop);
        this.listTopPosition = contentTop;
        this.listBottomPosition = contentBottom;

        this.keybindList = new KeybindListWidget(this.field_22789, listHeight, contentTop, contentBottom, ENTRY_HEIGHT);
        method_25429(this.keybindList);

        if (client != null && client.field_1690 != null) {
            List<class_304> bindings = new ArrayList<>(List.of(client.field_1690.field_1839));
            // Sorting by category id and then by action name puts each category's bindings next to
            // each other, so the header check below emits one header per category.
            bindings.sort(Comparator.comparing((class_304 binding) -> binding.method_1423().comp_4879().toString())
                .thenComparing(binding -> class_304.method_1419(binding.method_1431()).get().getString()));

            // Insert a header row whenever the category changes
            String currentCategory = null;
            for (class_304 key : bindings) {
                String categoryKey = key.method_1423().comp_4879().toString();
                if (currentCategory == null || !currentCategory.equals(categoryKey)) {
                    currentCategory = categoryKey;
                    this.keybindList.method_25321(new CategoryEntry(key.method_1423().method_74697()));
                }

                KeybindEntry entry = new KeybindEntry(key);
                this.keyEntries.add(entry);
                this.keybindList.method_25321(entry);
            }
        }

        int buttonGap = 6;
        int buttonY = this.field_22790 - 28;
        // Continuing the width-400 example, buttonWidth is max(90, 187) = 187, so Save starts at
        // 200 - 3 - 187 = 10 and Cancel at 203, with a 6-pixel gap centred on the screen.
        int buttonWidth = Math.max(90, (usableWidth - buttonGap) / 2);
        method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> onSave())
            .method_46434(this.field_22789 / 2 - buttonGap / 2 - buttonWidth, buttonY, buttonWidth, 20)
            .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> this.field_22787.method_1507(parent))
            .method_46434(this.field_22789 / 2 + buttonGap / 2, buttonY, buttonWidth, 20)
            .method_46431());
    }

    private void onSave() {
        // A copy is passed so later edits in this screen cannot reach the saved map; the profile
        // is then looked up again so the version just stored is the one applied.
        ProfileManager.updateProfileKeybinds(profile.getName(), new LinkedHashMap<>(workingKeybinds));
        ProfileManager.getProfile(profile.getName()).ifPresent(KeybindManager::applyProfile);
        this.field_22787.method_1507(parent);
        // The parent is told to refresh its profile list only when it is a MainScreen; other
        // parents are just shown again.
        if (parent instanceof MainScreen mainScreen) {
            mainScreen.refreshProfiles();
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (listeningEntry != null) {
            // Escape cancels listening without changing the binding
            if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                listeningEntry.stopListening();
                return true;
            }
            // Any key other than Escape is stored, including keys that other actions already use;
            // that clash is shown afterwards, not refused.
            class_3675.class_306 key = class_3675.method_15985(input);
            listeningEntry.setKey(key);
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (listeningEntry != null) {
            // The click is offered to the screen's widgets first, so a click on a button such as
            // Save or another row's key button is handled as a normal click.
            if (super.method_25402(click, doubleClick)) {
                return true;
            }
            // A click that hit no widget binds the mouse button
            class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(click.method_74245());
            listeningEntry.setKey(key);
            return true;
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.hoverTooltip = null;
        method_25420(context, mouseX, mouseY, delta);
        // The list is drawn before super so the Save and Cancel buttons appear over it, and the
        // tooltip comes last so it is on top of everything.
        this.keybindList.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
        if (hoverTooltip != null) {
            context.method_51438(this.field_22793, hoverTooltip, mouseX, mouseY);
        }
    }

    private void recomputeConflicts() {
        Map<String, Integer> counts = new HashMap<>();
        for (String translationKey : workingKeybinds.values()) {
            // Null values and the key string of class_3675.field_16237 are not counted, so any
            // number of actions can hold that value without being flagged.
            if (translationKey == null || translationKey.equals(class_3675.field_16237.method_1441())) {
                continue;
            }
            // Two actions mapped to the same key string give a count of 2 for that string, which
            // updateButtonLabel treats as a conflict.
            counts.merge(translationKey, 1, Integer::sum);
        }
        this.conflictCounts = counts;
        for (KeybindEntry entry : keyEntries) {
            entry.updateButtonLabel();
        }
    }

    private final class KeybindListWidget extends class_4265<EntryBase> {
        private final int entryHeight;

        private KeybindListWidget(int width, int height, int top, int bottom, int itemHeight) {
            super(KeybindEditorScreen.this.field_22787, width, height, top, itemHeight);
            this.entryHeight = itemHeight;
        }

        @Override
        public int method_25321(EntryBase entry) {
            // Every row is added with the same fixed height, ENTRY_HEIGHT in practice, which
            // leaves room for the stacked layout chosen by KeybindEntry.
            return super.method_73370(entry, this.entryHeight);
        }

        @Override
        public void method_25339() {
            super.method_25339();
        }

        public @Nullable class_364 method_25399() {
            return super.method_25336();
        }
    }

    /**
     * Returns empty child lists, so a category header has nothing to focus or narrate;
     * KeybindEntry overrides both to expose its two buttons.
     */
    private abstract class EntryBase extends class_4265.class_4266<EntryBase> {
        @Override
        public List<? extends class_6379> method_37025() {
            return List.of();
        }

        @Override
        public List<? extends class_364> method_25396() {
            return List.of();
        }
    }

    private final class CategoryEntry extends EntryBase {
        private final class_2561 categoryName;

        private CategoryEntry(class_2561 categoryLabel) {
            this.categoryName = categoryLabel.method_27661().method_27692(class_124.field_1054);
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            int x = method_73380();
            int y = method_73382();
            context.method_27535(KeybindEditorScreen.this.field_22793, categoryName, x + 6, y + 6, -1);
        }
    }

    private final class KeybindEntry extends EntryBase {
        private final class_304 keyBinding;
        private final class_2561 actionName;
        private final class_4185 keyButton;
        private final class_4185 resetButton;

        private KeybindEntry(class_304 keyBinding) {
            this.keyBinding = keyBinding;
            // method_1419 returns an Optional that is unwrapped with get(), the same lookup the
            // sort comparator in init relies on.
            this.actionName = class_304.method_1419(keyBinding.method_1431()).get();
            this.keyButton = class_4185.method_46430(class_2561.method_43470(""), button -> startListening())
                .method_46434(0, 0, KEY_BUTTON_WIDTH, 20)
                .method_46431();
            this.resetButton = class_4185.method_46430(class_2561.method_43470("Reset"), button -> resetToDefault())
                .method_46434(0, 0, RESET_BUTTON_WIDTH, 20)
                .method_46431();
            // Runs inside the constructor, so conflictCounts must already be filled when rows are
            // created.
            updateButtonLabel();
        }

        private void startListening() {
            // Only one row listens at a time; starting another stops the previous listener and
            // restores its label.
            if (listeningEntry != null) {
                listeningEntry.stopListening();
            }
            listeningEntry = this;
            // The label is replaced only while listening; stopListening rebuilds it from
            // workingKeybinds.
            keyButton.method_25355(class_2561.method_43470("Press Key"));
        }

        private void stopListening() {
            // The shared field is cleared only when it still points at this row, so a row that was
            // already replaced cannot clear the new listener.
            if (listeningEntry == this) {
                listeningEntry = null;
            }
            updateButtonLabel();
        }

        private void setKey(class_3675.class_306 key) {
            workingKeybinds.put(keyBinding.method_1431(), key.method_1441());
            recomputeConflicts();
            stopListening();
        }

        private void resetToDefault() {
            class_3675.class_306 defaultKey = keyBinding.method_1429();
            workingKeybinds.put(keyBinding.method_1431(), defaultKey.method_1441());
            // The row's listening state is left unchanged here; only the map entry and every row's
            // label are refreshed.
            recomputeConflicts();
        }

        private void updateButtonLabel() {
            String translationKey = workingKeybinds.get(keyBinding.method_1431());
            // Falls back to the binding's current client value when the working map has no entry
            // for this action.
            if (translationKey == null) {
                translationKey = keyBinding.method_1428();
            }
            class_3675.class_306 inputKey = class_3675.method_15981(translationKey);
            class_2561 label = inputKey.method_27445();
            int conflictCount = conflictCounts.getOrDefault(translationKey, 0);
            // Conflicting keys are shown in red, default keys in gray
            if (translationKey != null && conflictCount > 1) {
                label = label.method_27661().method_27692(class_124.field_1061);
            } else if (translationKey != null && translationKey.equals(keyBinding.method_1429().method_1441())) {
                label = label.method_27661().method_27692(class_124.field_1080);
            }
            keyButton.method_25355(label);
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            int x = method_73380();
            int y = method_73382();
            int entryWidth = method_73387();
            int startX = x + 6;
            int endX = x + entryWidth - 6;
            int gap = 6;
            // Reset is at least 60 and at most 100 pixels wide; if its label measures 30, 30 + 12
            // = 42 is raised to 60.
            int resetWidth = Math.max(RESET_BUTTON_WIDTH + 10, Math.min(100, KeybindEditorScreen.this.field_22793.method_27525(resetButton.method_25369()) + 12));
            // The key button stays between 90 and 160 pixels; a label measuring 20 gives 32,
            // raised to 90.
            int keyLabelWidth = Math.max(KEY_BUTTON_WIDTH - 20, Math.min(KEY_BUTTON_WIDTH + 50, KeybindEditorScreen.this.field_22793.method_27525(keyButton.method_25369()) + 12));
            // Put the reset button below the key button when the row is too narrow
            boolean stackButtons = keyLabelWidth + gap + resetWidth > (endX - startX - 20);
            int nameLeft = startX;
            int keyX;
            int keyY = y;
            int resetX;
            int resetY = y;
            if (stackButtons) {
                keyX = endX - keyLabelWidth;
                resetX = endX - resetWidth;
                // When stacked, both buttons are right-aligned at endX, with reset 24 pixels below
                // the key button, which fits inside the 44-pixel row.
                resetY = y + 24;
            } else {
                resetX = endX - resetWidth;
                // Side by side in the 300-wide example, reset sits at 234 and the key button at
                // 138, leaving the name 132 - 6 = 126 pixels.
                keyX = resetX - gap - keyLabelWidth;
            }
            int nameRight = keyX - gap;
            int maxNameWidth = Math.max(0, nameRight - nameLeft);
            class_2561 trimmedName = ellipsize(this.actionName, maxNameWidth);
            context.method_27535(KeybindEditorScreen.this.field_22793, trimmedName, nameLeft, y + 6, -1);

            keyButton.method_25358(keyLabelWidth);
            keyButton.method_46421(keyX);
            keyButton.method_46419(keyY);
            keyButton.method_25394(context, mouseX, mouseY, tickDelta);

            resetButton.method_25358(resetWidth);
            resetButton.method_46421(resetX);
            resetButton.method_46419(resetY);
            resetButton.method_25394(context, mouseX, mouseY, tickDelta);

            // The tooltip area stops one gap before the key button, so hovering the buttons shows
            // no action id.
            int hoverLimitX = keyX - gap;
            if (isHoveringName(mouseX, mouseY, x, y, hoverLimitX)) {
                hoverTooltip = class_2561.method_43470(this.keyBinding.method_1431());
            }
        }

        private boolean isHoveringName(int mouseX, int mouseY, int x, int y, int maxX) {
            // The hover band is the first 20 pixels of the row, starting 6 pixels in from its left
            // edge.
            return mouseX >= x + 6 && mouseX <= maxX && mouseY >= y && mouseY <= y + 20;
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubleClick) {
            // The key button is asked first, then reset; the first button that accepts the click
            // ends the search.
            if (keyButton.method_25402(click, doubleClick)) {
                return true;
            }
            if (resetButton.method_25402(click, doubleClick)) {
                return true;
            }
            return super.method_25402(click, doubleClick);
        }

        @Override
        public List<? extends class_6379> method_37025() {
            return List.of(keyButton, resetButton);
        }

        @Override
        public List<? extends class_364> method_25396() {
            return List.of(keyButton, resetButton);
        }
    }

    private class_2561 ellipsize(class_2561 text, int maxWidth) {
        if (this.field_22793.method_27525(text) <= maxWidth) {
            return text;
        }
        // The text is cut to the width left after the three dots; with maxWidth 126 and "..."
        // measuring 9, it is trimmed to 117 pixels before the dots are added.
        String trimmed = this.field_22793.method_1714(text, Math.max(0, maxWidth - this.field_22793.method_1727("..."))).getString();
        return class_2561.method_43470(trimmed + "...");
    }
}
