/*
 * Lists every keybind profile, each row with favourite, edit and delete buttons, above Create
 * Profile and Close buttons. method_25426 reloads profiles from ProfileManager, builds a scrolling
 * ProfileListWidget between y 40 and height - 56, adds the buttons and then fills the list.
 * refreshProfiles clears and refills the rows in ProfileManager's favourite-sorted order. Every
 * row action changes ProfileManager and then calls it, so the rows match the stored state. Create
 * and Edit open ProfileNameScreen with this screen as its parent.
 */
package gg.landador.keybinds.profile;

import gg.landador.keybinds.Profile;

import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.jspecify.annotations.Nullable;

public class ProfileScreen extends class_437 {
    private ProfileListWidget profileList;
    /**
     * Used both to size the star button and to offset the name text past it in each row.
     */
    private static final int FAVORITE_BUTTON_WIDTH = 20;
    private static final String FAVORITE_ON = "⭐";
    private static final String FAVORITE_OFF = "☆";
    /**
     * The list bounds are kept only to centre the "No profiles found." message vertically.
     */
    private int listTopPosition;
    private int listBottomPosition;
    /**
     * Fixed height of every row: it goes to the list constructor and is also used for each entry
     * added.
     */
    private static final int ENTRY_HEIGHT = 32;

    public ProfileScreen() {
        super(class_2561.method_43470("Keybind Profiles"));
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    protected void method_25426() {
        this.method_37067();
        // Runs on every layout, so the list reflects whatever ProfileManager loads at that point.
        ProfileManager.loadProfiles();

        int padding = 10;
        int usableWidth = Math.max(160, this.field_22789 - padding * 2);
        int contentTop = 40;
        int contentBottom = this.field_22790 - 56;
        // Floored at 20 so very short screens still get a list with positive height.
        int listHeight = Math.max(20, contentBottom - contentTop);
        this.listTopPosition = contentTop;
        this.listBottomPosition = contentBottom;

        // contentBottom is accepted but never passed to the superclass; the list's extent comes
        // from contentTop plus listHeight.
        this.profileList = new ProfileListWidget(this.field_22789, listHeight, contentTop, contentBottom, ENTRY_HEIGHT);
        // The list goes in through method_25429, not method_37063 like the buttons, and
        // method_25394 draws it explicitly before the title.
        this.method_25429(profileList);

        // Create Profile button
        int buttonGap = 6;
        int buttonY = this.field_22790 - 28;
        int buttonWidth = Math.max(90, (usableWidth - buttonGap) / 2);
        // Opens ProfileNameScreen in CREATE mode with this screen as its parent.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Create Profile"), b -> this.field_22787.method_1507(new ProfileNameScreen(this)))
                .method_46434(this.field_22789 / 2 - buttonGap / 2 - buttonWidth, buttonY, buttonWidth, 20)
                .method_46431());

        // Close button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> this.method_25419())
                .method_46434(this.field_22789 / 2 + buttonGap / 2, buttonY, buttonWidth, 20)
                .method_46431());

        // Must come after profileList is assigned, because refreshProfiles writes straight into
        // it.
        refreshProfiles();
    }

    public void refreshProfiles() {
        // Clearing first means repeated calls rebuild the rows instead of adding duplicates.
        profileList.method_25339();
        for (Profile profile : ProfileManager.getProfilesSortedByFavorite()) {
            profileList.method_25321(new ProfileEntry(profile));
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw order: background, list, title, then super for the buttons, and finally the
        // empty-list message on top.
        this.method_25420(context, mouseX, mouseY, delta);
        this.profileList.method_25394(context, mouseX, mouseY, delta);
        
        // Draw title
        context.method_27534(
                this.field_22793,
                this.field_22785,
                this.field_22789 / 2,
                16,
                0xFFFFFFFF
        );

        super.method_25394(context, mouseX, mouseY, delta);

        // The list has no children only when ProfileManager returned no profiles; at height 240
        // the message is centred at y (40 + 184) / 2 = 112.
        if (this.profileList.method_25396().isEmpty()) {
            context.method_27534(
                this.field_22793,
                class_2561.method_43470("No profiles found."),
                this.field_22789 / 2,
                (this.listTopPosition + this.listBottomPosition) / 2,
                0xFFAAAAAA
            );
        }
    }

    @Override
    public void method_25419() {
        // Passes null to method_1507 instead of returning to any earlier screen.
        this.field_22787.method_1507(null);
    }

    /**
     * Declared as an inner class so its constructor can read field_22787 from the enclosing
     * screen.
     */
    private class ProfileListWidget extends class_4265<ProfileEntry> {
        private final int entryHeight;

        public ProfileListWidget(int width, int height, int top, int bottom, int itemHeight) {
            super(ProfileScreen.this.field_22787, width, height, top, itemHeight);
            this.entryHeight = itemHeight;
        }

        @Override
        public int method_25321(ProfileEntry entry) {
            // Every entry is added through method_73370 with the stored height, so all rows are
            // ENTRY_HEIGHT tall.
            return super.method_73370(entry, this.entryHeight);
        }

        @Override
        public void method_25339() {
            super.method_25339();
        }

        @Nullable
        @Override
        public class_364 method_25399() {
            // Returns the result of method_25336, which may be null, as the annotation allows.
            return super.method_25336();
        }
    }

    /**
     * One row per profile. Its three buttons are built once at (0, 0), and method_25343 moves them
     * to the row's current position every frame.
     */
    private class ProfileEntry extends class_4265.class_4266<ProfileEntry> {
        private final Profile profile;
        private final class_4185 favoriteButton;
        private final class_4185 editButton;
        private final class_4185 deleteButton;
        private final int buttonGap = 6;

        public ProfileEntry(Profile profile) {
            this.profile = profile;

            this.favoriteButton = class_4185.method_46430(
                class_2561.method_43470(profile.isFavorite() ? FAVORITE_ON : FAVORITE_OFF),
                b -> {
                    // Flips the favourite flag and rebuilds the whole list, so the row moves to
                    // its new sorted place and this entry object is thrown away.
                    ProfileManager.setProfileFavorite(profile, !profile.isFavorite());
                    refreshProfiles();
                }
            ).method_46434(0, 0, FAVORITE_BUTTON_WIDTH, 20).method_46431();

            // Opens ProfileNameScreen in EDIT mode for this row's profile.
            this.editButton = class_4185.method_46430(class_2561.method_43470("Edit"), b -> ProfileScreen.this.field_22787.method_1507(new ProfileNameScreen(ProfileScreen.this, profile))).method_46434(0, 0, 40, 20).method_46431();
            this.deleteButton = class_4185.method_46430(class_2561.method_43470("Delete"), b -> {
                // Removes the profile by name at once, with no confirmation step, and then
                // rebuilds the rows.
                ProfileManager.removeProfile(profile.getName());
                refreshProfiles();
            }).method_46434(0, 0, 50, 20).method_46431();
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float tickDelta) {

            int x = this.method_73380();
            int y = this.method_73382();
            int entryWidth = this.method_73387();

            // Rows are inset 6 px on each side. The favourite button is pinned left, Delete
            // right-aligned, Edit just left of Delete, and the name fills the space between.
            int startX = x + 6;
            int endX = x + entryWidth - 6;

            int favoriteX = startX;
            int deleteX = endX - deleteButton.method_25368();
            int editX = deleteX - buttonGap - editButton.method_25368();

            // For a row at x 0 that is 300 wide: deleteX 244, editX 198, nameLeft 32, nameRight
            // 192, so the name gets 160 px.
            int nameLeft = favoriteX + FAVORITE_BUTTON_WIDTH + buttonGap;
            int nameRight = editX - buttonGap;
            // Clamped to 0 on narrow rows, where ellipsize then reduces any non-empty name to just
            // "...".
            int maxWidth = Math.max(0, nameRight - nameLeft);

            class_2561 nameText = ellipsize(class_2561.method_43470(profile.getName()), maxWidth);
            context.method_27535(ProfileScreen.this.field_22793, nameText, nameLeft, y + 6, 0xFFFFFFFF);

            // The star label is reset every frame, so it follows the profile's current favourite
            // state.
            favoriteButton.method_25355(class_2561.method_43470(profile.isFavorite() ? FAVORITE_ON : FAVORITE_OFF));
            favoriteButton.method_46421(favoriteX);
            favoriteButton.method_46419(y);
            favoriteButton.method_25394(context, mouseX, mouseY, tickDelta);

            editButton.method_46421(editX);
            editButton.method_46419(y);
            editButton.method_25394(context, mouseX, mouseY, tickDelta);

            deleteButton.method_46421(deleteX);
            deleteButton.method_46419(y);
            deleteButton.method_25394(context, mouseX, mouseY, tickDelta);
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubleClick) {
            // The click goes to each button in turn and stops at the first one that handles it;
            // only unhandled clicks reach the base entry.
            if (favoriteButton.method_25402(click, doubleClick)) {
                return true;
            }
            if (editButton.method_25402(click, doubleClick)) {
                return true;
            }
            if (deleteButton.method_25402(click, doubleClick)) {
                return true;
            }
            return super.method_25402(click, doubleClick);
        }

        @Override
        public List<? extends class_364> method_25396() {
            // The same three buttons serve as both the row's children and its narratable elements.
            return List.of(favoriteButton, editButton, deleteButton);
        }

        @Override
        public List<? extends class_6379> method_37025() {
            return List.of(favoriteButton, editButton, deleteButton);
        }
    }

    /**
     * Text that fits is returned untouched. Otherwise it is cut to maxWidth minus the width of
     * "..." and "..." is appended, so with maxWidth 160 and a 9 px "..." the kept part is at most
     * 151 px. The result is rebuilt from the plain string.
     */
    private class_2561 ellipsize(class_2561 text, int maxWidth) {
        if (this.field_22793.method_27525(text) <= maxWidth) {
            return text;
        }
        String trimmed = this.field_22793.method_1714(text, Math.max(0, maxWidth - this.field_22793.method_1727("...")))
                .getString();
        return class_2561.method_43470(trimmed + "...");
    }
}
