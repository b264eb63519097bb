/*
 * Shows the result of a keybind import as two scrollable lists, one of actions whose keys were
 * applied and one of actions whose keys were missing or skipped, and lets the user assign a key to
 * each missing action before saving. Pressing a row's Assign button makes that row the one
 * listening entry, and the screen's key and click handlers send the next input to it. Each
 * assignment goes into workingKeybinds, which is seeded from the profile, and into
 * appliedKeybinds, so a later init lists the action under Applied. Apply Fixes stores
 * workingKeybinds on the profile through ProfileManager, applies the stored profile and returns to
 * the parent screen, while Cancel returns without saving.
 */
package gg.landador.keybinds.profile;

import gg.landador.keybinds.KeybindManager;
import gg.landador.keybinds.Profile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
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

public class MissingKeybindFixScreen extends class_437 {

    /**
     * Row height in pixels, given to both list widgets and used by each row's isHover as its
     * vertical extent.
     */
    private static final int ENTRY_HEIGHT = 24;
    /**
     * Smallest width of the Assign button; render widens it to fit its label.
     */
    private static final int ASSIGN_BUTTON_WIDTH = 70;

    private final class_437 parent;
    private final Profile profile;
    /**
     * Copy of the import's applied map; assignments made here are added to it, which keeps those
     * actions out of the Missing list when init runs again.
     */
    private final Map<String, String> appliedKeybinds;
    /**
     * Never shrinks; init filters out entries whose id has since appeared in appliedKeybinds.
     */
    private final List<VersionedKeybindIO.MissingKeybind> missingKeybinds;
    /**
     * Seeded from the profile once, so keys assigned before a resize are kept when init runs again.
     */
    private final Map<String, String> workingKeybinds;

    private AppliedListWidget appliedList;
    private MissingListWidget missingList;
    /**
     * Row waiting for a key or mouse button, or null; at most one row listens at a time.
     */
    private MissingEntry listeningEntry;
    /**
     * Cleared at the start of each frame, set by whichever row the mouse is over, and drawn last
     * so it sits above everything else.
     */
    private class_2561 hoverTooltip;
    private int appliedLabelY;
    private int missingLabelY;
    /**
     * Chosen in init and read by render to decide where the Missing label goes.
     */
    private boolean sideBySide;

    public MissingKeybindFixScreen(class_437 parent, VersionedKeybindIO.ImportResult importResult) {
        super(class_2561.method_43470("Import Results"));
        this.parent = parent;
        this.profile = importResult.profile();
        this.appliedKeybinds = new LinkedHashMap<>(importResult.appliedKeybinds());
        this.missingKeybinds = new ArrayList<>(importResult.missingKeybinds());
        // Falls back to an empty map when the profile has none; edits stay in this copy until
        // Apply Fixes.
        this.workingKeybinds = new LinkedHashMap<>(profile.getKeybinds() == null ? Map.of() : profile.getKeybinds());
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Fills the whole screen with translucent black (alpha 0xB0).
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    protected void method_25426() {
        this.method_37067();

        int padding = 10;
        // Never below 200, even on screens narrower than 220 pixels.
        int usableWidth = Math.max(200, this.field_22789 - padding * 2);
        int contentTop = 40;
        // Leaves 56 pixels at the bottom for the button row, which sits 28 pixels above the bottom
        // edge.
        int contentBottom = this.field_22790 - 56;

        int labelHeight = this.field_22793.field_2000;
        int gapY = 8;
        int minListHeight = 80;
        // Space left for list bodies after two label rows (font height plus 4 each) and two
        // 8-pixel gaps; for example a height of 300 with a 9-pixel font gives (244 - 40) - 26 - 16
        // = 162.
        int listAvailableHeight = contentBottom - contentTop - (labelHeight + 4) * 2 - gapY * 2;

        // Two columns only when the screen is at least 500 pixels wide (usable width 480 or more).
        sideBySide = usableWidth >= 480;

        if (sideBySide) {
            int columnGap = 10;
            // For a width of 600, usable is 580, so each column is (580 - 10) / 2 = 285 wide, with
            // leftX 10 and rightX 305.
            int columnWidth = (usableWidth - columnGap) / 2;
            int leftX = (this.field_22789 - usableWidth) / 2;
            int rightX = leftX + columnWidth + columnGap;

            appliedLabelY = contentTop;
            int appliedTop = appliedLabelY + labelHeight + 4;
            // Both columns share the same top and height, using all the available height with an
            // 80-pixel floor.
            int listHeight = Math.max(minListHeight, listAvailableHeight);
            appliedList = new AppliedListWidget(columnWidth, listHeight, appliedTop, appliedTop + listHeight, ENTRY_HEIGHT);
            appliedList.method_46421(leftX);
            this.method_25429(appliedList);

            missingLabelY = contentTop;
            missingList = new MissingListWidget(columnWidth, listHeight, appliedTop, appliedTop + listHeight, ENTRY_HEIGHT);
            missingList.method_46421(rightX);
            this.method_25429(missingList);
        } else {
            int listGap = 12;
            appliedLabelY = contentTop;
            int appliedTop = appliedLabelY + labelHeight + 4;
            // Stacked lists split the space after a 12-pixel gap; with 162 available, (162 - 12) /
            // 2 = 75 is raised to the 80 floor.
            int appliedHeight = Math.max(minListHeight, (listAvailableHeight - listGap) / 2);
            appliedList = new AppliedListWidget(usableWidth, appliedHeight, appliedTop, appliedTop + appliedHeight, ENTRY_HEIGHT);
            appliedList.method_46421((this.field_22789 - usableWidth) / 2);
            this.method_25429(appliedList);

            missingLabelY = appliedTop + appliedHeight + listGap;
            int missingTop = missingLabelY + labelHeight + 4;
            // The Missing list takes what remains down to contentBottom, with the same 80-pixel
            // floor.
            int missingHeight = Math.max(minListHeight, contentBottom - missingTop);
            missingList = new MissingListWidget(usableWidth, missingHeight, missingTop, missingTop + missingHeight, ENTRY_HEIGHT);
            missingList.method_46421((this.field_22789 - usableWidth) / 2);
            this.method_25429(missingList);
        }

        // Entries are rebuilt from the stored maps, so keys assigned earlier show up under Applied
        // and no longer under Missing after a re-init.
        appliedKeybinds.forEach((id, key) -> appliedList.method_25321(new AppliedEntry(id, key)));
        // Skips missing actions that now have a key in appliedKeybinds, so each action appears in
        // only one list.
        missingKeybinds.stream()
                .filter(missing -> !appliedKeybinds.containsKey(missing.id()))
                .forEach(missing -> missingList.method_25321(new MissingEntry(missing)));

        int buttonY = this.field_22790 - 28;
        int buttonGap = 6;
        // Each button gets half the usable width less the gap, at least 110, and the pair is
        // centred with 6 pixels between them.
        int buttonWidth = Math.max(110, (usableWidth - buttonGap) / 2);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Apply Fixes"), button -> applyFixes())
                .method_46434(this.field_22789 / 2 - buttonGap / 2 - buttonWidth, buttonY, buttonWidth, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> closeToParent())
                .method_46434(this.field_22789 / 2 + buttonGap / 2, buttonY, buttonWidth, 20).method_46431());
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // While a row listens, every key is consumed here, so the base handler never sees it.
        if (listeningEntry != null) {
            // Escape cancels listening
            if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                listeningEntry.stopListening();
                return true;
            }
            // Any key other than Escape is converted and handed to the row, which records its
            // translation key.
            class_3675.class_306 key = class_3675.method_15985(input);
            listeningEntry.setKey(key);
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (listeningEntry != null) {
            // Children get the click first, so clicks on buttons or list rows still work; only a
            // click nothing handled becomes a mouse-button binding.
            if (super.method_25402(click, doubleClick)) {
                return true;
            }
            class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(click.method_74245());
            listeningEntry.setKey(key);
            return true;
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hoverTooltip = null;
        method_25420(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 16, 0xFFFFFFFF);
        int appliedLabelX = appliedList.method_25342();
        // In the stacked layout both labels share the applied list's left edge.
        int missingLabelX = sideBySide ? missingList.method_25342() : appliedList.method_25342();
        context.method_27535(field_22793, class_2561.method_43470("Applied Keybinds").method_27692(class_124.field_1060), appliedLabelX, appliedLabelY, 0xFFFFFFFF);
        context.method_27535(field_22793, class_2561.method_43470("Missing / Skipped Keybinds").method_27692(class_124.field_1054), missingLabelX, missingLabelY, 0xFFFFFFFF);
        appliedList.method_25394(context, mouseX, mouseY, delta);
        missingList.method_25394(context, mouseX, mouseY, delta);
        // The base render runs after the lists, and the tooltip is drawn after that so it is on
        // top.
        super.method_25394(context, mouseX, mouseY, delta);
        if (hoverTooltip != null) {
            context.method_51438(field_22793, hoverTooltip, mouseX, mouseY);
        }
    }

    private void applyFixes() {
        // Passes a copy; updateProfileKeybinds ignores an empty map, so nothing is saved when the
        // profile had no keybinds and none were assigned.
        ProfileManager.updateProfileKeybinds(profile.getName(), new LinkedHashMap<>(workingKeybinds));
        // Applies the profile as stored after the update, looked up again by name.
        ProfileManager.getProfile(profile.getName()).ifPresent(KeybindManager::applyProfile);
        closeToParent();
    }

    private void closeToParent() {
        // Only a MainScreen parent has its profile list refreshed before it is shown again.
        if (parent instanceof MainScreen mainScreen) {
            mainScreen.refreshProfiles();
        }
        class_310.method_1551().method_1507(parent);
    }

    /**
     * Stops and relabels the previous listening row before this one starts, keeping a single
     * listener.
     */
    private void setListening(MissingEntry entry) {
        if (listeningEntry != null) {
            listeningEntry.stopListening();
        }
        listeningEntry = entry;
        entry.startListening();
    }

    /**
     * Gives "Not Found" for a null or blank key or when the lookup returns null; otherwise the
     * key's display name.
     */
    private String resolveLabel(String translationKey) {
        if (translationKey == null || translationKey.isBlank()) {
            return "Not Found";
        }
        class_3675.class_306 key = class_3675.method_15981(translationKey);
        return key == null ? "Not Found" : key.method_27445().getString();
    }

    /**
     * Removes every "key." occurrence, turns dots into spaces and capitalises the first letter;
     * "key.mod.jump" becomes "Mod jump".
     */
    private static String formatActionId(String id) {
        if (id == null || id.isBlank()) {
            return "(unknown)";
        }
        String cleaned = id.replace("key.", "").replace('.', ' ');
        if (cleaned.isBlank()) {
            // An id made only of removed text, such as "key.", is shown raw instead of as an empty
            // label.
            return id;
        }
        return cleaned.substring(0, 1).toUpperCase(Locale.ROOT) + cleaned.substring(1);
    }

    /**
     * Text that fits is returned unchanged; longer text is cut to maxWidth minus the width of
     * "..." (not below zero), and "..." is appended to the plain string.
     */
    private class_2561 ellipsize(class_2561 text, int maxWidth) {
        if (field_22793.method_27525(text) <= maxWidth) {
            return text;
        }
        String trimmed = field_22793.method_1714(text, Math.max(0, maxWidth - field_22793.method_1727("..."))).getString();
        return class_2561.method_43470(trimmed + "...");
    }

    /**
     * Base row with no child elements, which applied rows keep as is.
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

    private final class AppliedEntry extends EntryBase {
        private final String id;
        private final String translationKey;

        private AppliedEntry(String id, String translationKey) {
            this.id = id;
            this.translationKey = translationKey;
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            int x = this.method_73380();
            int y = this.method_73382();
            int entryWidth = this.method_73387();
            // Rows have a 6-pixel inset on both sides; the key label is right-aligned to endX.
            int startX = x + 6;
            int endX = x + entryWidth - 6;

            String action = formatActionId(id);
            String keyLabel = resolveLabel(translationKey);
            int keyWidth = field_22793.method_1727(keyLabel);
            int keyX = endX - keyWidth;

            // The action name gets whatever lies left of the key label minus a 6-pixel gap, and is
            // shortened if it does not fit.
            int actionMaxWidth = Math.max(0, keyX - startX - 6);
            class_2561 actionText = ellipsize(class_2561.method_43470(action), actionMaxWidth);
            context.method_27535(field_22793, actionText, startX, y + 6, 0xFFFFFFFF);
            context.method_25303(field_22793, keyLabel, keyX, y + 6, 0xFFB0FFB0);

            if (isHover(mouseX, mouseY, x, y)) {
                hoverTooltip = class_2561.method_43470(id);
            }
        }

        private boolean isHover(int mouseX, int mouseY, int x, int y) {
            // Edges count as inside, and the height is ENTRY_HEIGHT from the row's top.
            return mouseX >= x && mouseX <= x + this.method_73387() && mouseY >= y && mouseY <= y + ENTRY_HEIGHT;
        }
    }

    private final class MissingEntry extends EntryBase {
        private final VersionedKeybindIO.MissingKeybind missing;
        private final class_4185 assignButton;
        private String assignedTranslation;

        private MissingEntry(VersionedKeybindIO.MissingKeybind missing) {
            this.missing = missing;
            this.assignedTranslation = null;
            // Created at (0, 0); render moves it onto the row each frame.
            this.assignButton = class_4185.method_46430(class_2561.method_43470("Assign"), button -> setListening(this))
                    .method_46434(0, 0, ASSIGN_BUTTON_WIDTH, 20)
                    .method_46431();
            updateLabel();
        }

        private void startListening() {
            assignButton.method_25355(class_2561.method_43470("Press Key"));
        }

        private void stopListening() {
            // Clears the screen's listener only if it is this row, so stopping an idle row cannot
            // cancel another row's listening.
            if (Objects.equals(listeningEntry, this)) {
                listeningEntry = null;
            }
            updateLabel();
        }

        private void setKey(class_3675.class_306 key) {
            // A null key ends listening without assigning anything.
            if (key == null) {
                stopListening();
                return;
            }
            String translationKey = key.method_1441();
            // Writes to both maps: workingKeybinds is what Apply Fixes saves, and appliedKeybinds
            // moves the action to the Applied list on the next init; a second assignment
            // overwrites the first.
            workingKeybinds.put(missing.id(), translationKey);
            appliedKeybinds.put(missing.id(), translationKey);
            assignedTranslation = translationKey;
            updateLabel();
            // Cleared directly because updateLabel has already replaced the "Press Key" text.
            listeningEntry = null;
        }

        private void updateLabel() {
            // Shows the assigned key if any, otherwise the imported original key, and "Assign"
            // when neither is set or the name does not resolve.
            String translation = assignedTranslation == null ? missing.originalKey() : assignedTranslation;
            if (translation == null || translation.isBlank()) {
                assignButton.method_25355(class_2561.method_43470("Assign"));
                return;
            }
            class_3675.class_306 key = class_3675.method_15981(translation);
            assignButton.method_25355(key == null ? class_2561.method_43470("Assign") : key.method_27445());
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            int x = this.method_73380();
            int y = this.method_73382();
            int entryWidth = this.method_73387();

            String action = formatActionId(missing.id());
            // Stays "Not Found" until a key is assigned here, even when the import carried an
            // original key.
            String status = assignedTranslation == null ? "Not Found" : "Assigned";
            int statusColor = assignedTranslation == null ? 0xFFFFAA00 : 0xFFB0FFB0;
            int startX = x + 6;
            int endX = x + entryWidth - 6;
            // Label width plus 12, at least 70, then capped at the larger of 80 and half the row;
            // a 285-wide row caps it at 142.
            int buttonWidth = Math.max(ASSIGN_BUTTON_WIDTH, field_22793.method_27525(assignButton.method_25369()) + 12);
            buttonWidth = Math.min(buttonWidth, Math.max(80, entryWidth / 2));
            assignButton.method_25358(buttonWidth);
            int statusWidth = field_22793.method_1727(status);
            int buttonX = endX - buttonWidth;
            // The status text sits 6 pixels left of the button, and the action name gets the space
            // before it.
            int statusX = buttonX - 6 - statusWidth;
            int availableActionWidth = Math.max(0, statusX - startX);
            class_2561 actionText = ellipsize(class_2561.method_43470(action), availableActionWidth);
            context.method_27535(field_22793, actionText, startX, y + 6, 0xFFFFFFFF);
            context.method_25303(field_22793, status, statusX, y + 6, statusColor);
            // Repositioned every frame because the row's position comes from the list each time it
            // is drawn.
            assignButton.method_46421(buttonX);
            assignButton.method_46419(y);
            assignButton.method_25394(context, mouseX, mouseY, tickDelta);

            if (isHover(mouseX, mouseY, x, y)) {
                // The tooltip adds the original key's name, or "unknown" when it is absent or does
                // not resolve.
                class_3675.class_306 originalKey = missing.originalKey() == null ? null : class_3675.method_15981(missing.originalKey());
                String original = originalKey == null ? "unknown" : originalKey.method_27445().getString();
                hoverTooltip = class_2561.method_43470(missing.id() + "\nOriginal: " + original);
            }
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubleClick) {
            // The Assign button sees the click before the row's own handling.
            if (assignButton.method_25402(click, doubleClick)) {
                return true;
            }
            return super.method_25402(click, doubleClick);
        }

        @Override
        public List<? extends class_6379> method_37025() {
            // Exposes the Assign button as this row's only child.
            return List.of(assignButton);
        }

        @Override
        public List<? extends class_364> method_25396() {
            return List.of(assignButton);
        }

        private boolean isHover(int mouseX, int mouseY, int x, int y) {
            return mouseX >= x && mouseX <= x + this.method_73387() && mouseY >= y && mouseY <= y + ENTRY_HEIGHT;
        }
    }

    /**
     * List whose left edge is set by init through method_46421 and reported by method_25342.
     */
    private final class AppliedListWidget extends class_4265<EntryBase> {
        private final int entryHeight;
        private final int listTop;
        private int listLeft;

        private AppliedListWidget(int width, int height, int top, int bottom, int itemHeight) {
            super(MissingKeybindFixScreen.this.field_22787, width, height, top, itemHeight);
            this.entryHeight = itemHeight;
            this.listTop = top;
            // Default left edge centres the list; init then moves it into its column.
            this.listLeft = (MissingKeybindFixScreen.this.field_22789 - width) / 2;
        }

        public void method_46421(int x) {
            this.listLeft = x;
        }

        @Override
        public int method_25321(EntryBase entry) {
            // Every entry is added with the fixed entryHeight.
            return super.method_73370(entry, entryHeight);
        }

        public int getTop() {
            return this.listTop;
        }

        @Override
        public int method_25342() {
            return this.listLeft;
        }

        @Override
        public int method_25322() {
            return this.field_22758;
        }

        public @Nullable class_364 method_25399() {
            return super.method_25336();
        }
    }

    /**
     * Same layout behaviour as AppliedListWidget, used for the Missing column.
     */
    private final class MissingListWidget extends class_4265<EntryBase> {
        private final int entryHeight;
        private final int listTop;
        private int listLeft;

        private MissingListWidget(int width, int height, int top, int bottom, int itemHeight) {
            super(MissingKeybindFixScreen.this.field_22787, width, height, top, itemHeight);
            this.entryHeight = itemHeight;
            this.listTop = top;
            this.listLeft = (MissingKeybindFixScreen.this.field_22789 - width) / 2;
        }

        public void method_46421(int x) {
            this.listLeft = x;
        }

        @Override
        public int method_25321(EntryBase entry) {
            return super.method_73370(entry, entryHeight);
        }

        public int getTop() {
            return this.listTop;
        }

        @Override
        public int method_25342() {
            return this.listLeft;
        }

        @Override
        public int method_25322() {
            return this.field_22758;
        }

        public @Nullable class_364 method_25399() {
            return super.method_25336();
        }
    }
}
