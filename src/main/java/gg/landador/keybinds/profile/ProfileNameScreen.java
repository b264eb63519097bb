/*
 * Form that collects a profile name and description, then creates, renames or copies a keybind
 * profile through ProfileManager. The public constructors and duplicate() each pick a Mode, and
 * all of them feed the private constructor. method_25426 lays out two labelled text fields with
 * Save and Cancel buttons, and prefills the fields from the source profile when there is one. Save
 * runs onSave, which calls ProfileManager, returns to the parent screen and refreshes it if it is
 * a MainScreen; Cancel returns without changing anything.
 */
package gg.landador.keybinds.profile;

import gg.landador.keybinds.KeybindManager;
import gg.landador.keybinds.Profile;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

public class ProfileNameScreen extends class_437 {
    private final class_437 parent;
    /**
     * Empty only in CREATE mode; EDIT and DUPLICATE always wrap the profile they were given.
     */
    private final Optional<Profile> existingProfile;
    /**
     * Chooses the title, how the fields are prefilled and which branch onSave takes.
     */
    private final Mode mode;
    /**
     * Both fields are rebuilt every time method_25426 runs and stay null until it first runs, so
     * onSave depends on the layout having happened.
     */
    private class_342 nameField;
    private class_342 descriptionField;

    private enum Mode {
        CREATE,
        EDIT,
        DUPLICATE
    }

    public ProfileNameScreen(class_437 parent) {
        this(parent, Optional.empty(), Mode.CREATE);
    }

    public ProfileNameScreen(class_437 parent, Profile profile) {
        this(parent, Optional.of(profile), Mode.EDIT);
    }

    public static ProfileNameScreen duplicate(class_437 parent, Profile profile) {
        return new ProfileNameScreen(parent, Optional.of(profile), Mode.DUPLICATE);
    }

    private ProfileNameScreen(class_437 parent, Optional<Profile> existingProfile, Mode mode) {
        // Only EDIT gets the "Edit Profile Name" title; CREATE and DUPLICATE share "Enter Profile
        // Name".
        super(mode == Mode.EDIT ? class_2561.method_43470("Edit Profile Name") : class_2561.method_43470("Enter Profile Name"));
        this.parent = parent;
        this.existingProfile = existingProfile;
        this.mode = mode;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Covers the whole screen with one translucent black rectangle (alpha 0xB0) and draws
        // nothing else.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    protected void method_25426() {
        this.method_37067();

        int padding = 10;
        // Screen width minus 10 px on each side, but never below 160; a width of 400 gives 380,
        // and a width of 150 still gives 160.
        int usableWidth = Math.max(160, this.field_22789 - padding * 2);
        int contentTop = 40;
        // Keeps 56 px clear at the bottom for the button row, which sits at height - 28.
        int contentBottom = this.field_22790 - 56;
        int gap = 8;
        int labelHeight = this.field_22793.field_2000;

        // Fields are at most 260 px wide and centred; at width 400 this gives fieldWidth 260 and
        // fieldX 70.
        int fieldWidth = Math.min(usableWidth, 260);
        int fieldX = (this.field_22789 - fieldWidth) / 2;

        // Stacks label, 4 px, 20 px field, 8 px gap, label, 4 px, field. With a 9 px font that
        // gives name label 40, name field 53, description label 81, description field 94, ending
        // at 114.
        int nameLabelY = contentTop;
        int nameFieldY = nameLabelY + labelHeight + 4;
        int descLabelY = nameFieldY + 20 + gap;
        int descFieldY = descLabelY + labelHeight + 4;

        // With a 9 px font this fires when the height is under 170. The two groups then start half
        // the content height apart, at least 20 px; at height 150, contentBottom is 94, the slot
        // is (54 - 8) / 2 = 23, the description label sits at 63 and its field at 76.
        if (descFieldY + 20 > contentBottom) {
            int availableHeight = contentBottom - contentTop;
            int slotHeight = Math.max(20, (availableHeight - gap) / 2);
            nameLabelY = contentTop;
            nameFieldY = nameLabelY + labelHeight + 4;
            descLabelY = nameLabelY + slotHeight;
            descFieldY = descLabelY + labelHeight + 4;
        }

        this.nameField = new class_342(
            this.field_22793,
            fieldX,
            nameFieldY,
            fieldWidth,
            20,
            class_2561.method_43470("")
        );

        this.descriptionField = new class_342(
            this.field_22793,
            fieldX,
            descFieldY,
            fieldWidth,
            20,
            class_2561.method_43470("")
        );

        this.nameField.method_47404(class_2561.method_43470("Profile name"));
        this.descriptionField.method_47404(class_2561.method_43470("Description"));

        // CREATE has no source profile, so its fields stay empty and show only their placeholders.
        // DUPLICATE appends " Copy" so the suggested name differs from the source's name.
        this.existingProfile.ifPresent(profile -> {
            if (this.mode == Mode.EDIT) {
                this.nameField.method_1852(profile.getName());
                this.descriptionField.method_1852(profile.getDescription());
            } else if (this.mode == Mode.DUPLICATE) {
                this.nameField.method_1852(profile.getName() + " Copy");
                this.descriptionField.method_1852(profile.getDescription());
            }
        });

        this.nameField.method_25365(true);

        class_7842 nameLabel = new class_7842(fieldX, nameLabelY, fieldWidth, labelHeight, class_2561.method_43470("Profile Name:"), this.field_22793);
        class_7842 descLabel = new class_7842(fieldX, descLabelY, fieldWidth, labelHeight, class_2561.method_43470("Description:"), this.field_22793);

        this.method_37063(nameLabel);
        this.method_37063(descLabel);
        this.method_37063(this.nameField);
        this.method_37063(this.descriptionField);

        int buttonY = this.field_22790 - 28;
        int buttonGap = 6;
        // Each button gets half the usable width minus the gap, at least 90 px, and the pair sits
        // either side of centre; at width 400 the buttons are 187 wide, Save starts at x 10 and
        // Cancel at x 203.
        int buttonWidth = Math.max(90, (usableWidth - buttonGap) / 2);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> onSave())
                .method_46434(this.field_22789 / 2 - buttonGap / 2 - buttonWidth, buttonY, buttonWidth, 20)
                .method_46431());

        // Cancel goes straight back to the parent without asking it to refresh, since nothing
        // changed.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.field_22787.method_1507(this.parent))
                .method_46434(this.field_22789 / 2 + buttonGap / 2, buttonY, buttonWidth, 20)
                .method_46431());
    }

    private void onSave() {
        // Both values are trimmed; an empty or whitespace-only name makes Save a no-op and leaves
        // this screen open.
        String newName = this.nameField.method_1882().trim();
        String newDescription = this.descriptionField.method_1882().trim();
        
        if (newName.isEmpty()) {
            return;
        }

        if (this.mode == Mode.EDIT) {
            this.existingProfile.ifPresent(profile -> {
                String oldName = profile.getName();

                // A rename happens only when the name changed, the old name is not a default
                // profile and the new name is free. Otherwise the profile keeps its old name and
                // only the description is updated; renaming "PvP" to an existing "Build" changes
                // just the description of "PvP".
                if (!newName.equals(oldName) && !ProfileManager.isDefaultProfile(oldName)) {
                    if (ProfileManager.getProfile(newName).isEmpty()) {
                        ProfileManager.updateProfileName(oldName, newName);
                        // Points the description update below at the profile's new name.
                        oldName = newName;
                    }
                }

                ProfileManager.updateProfileDescription(oldName, newDescription);
            });
            this.field_22787.method_1507(this.parent);
            if (this.parent instanceof MainScreen mainScreen) {
                mainScreen.refreshProfiles();
            }
            return;
        }

        // A non-empty result from duplicateProfile is applied at once; an empty result still
        // closes the screen, with nothing applied.
        if (this.mode == Mode.DUPLICATE) {
            this.existingProfile
                    .flatMap(profile -> ProfileManager.duplicateProfile(profile.getName(), newName, newDescription))
                    .ifPresent(KeybindManager::applyProfile);
            this.field_22787.method_1507(this.parent);
            if (this.parent instanceof MainScreen mainScreen) {
                mainScreen.refreshProfiles();
            }
            return;
        }

        // CREATE: the new profile is applied immediately when addProfile returns one; any name
        // clash is left to addProfile to handle.
        ProfileManager.addProfile(newName, newDescription).ifPresent(KeybindManager::applyProfile);
        this.field_22787.method_1507(this.parent);
        if (this.parent instanceof MainScreen mainScreen) {
            mainScreen.refreshProfiles();
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Order matters: background first, then the title centred at y 16, then super draws the
        // added widgets on top.
        this.method_25420(context, mouseX, mouseY, delta);

        context.method_27534(
                this.field_22793,
                this.field_22785,
                this.field_22789 / 2,
                16,
                0xFFFFFFFF
        );

        super.method_25394(context, mouseX, mouseY, delta);
    }
}
