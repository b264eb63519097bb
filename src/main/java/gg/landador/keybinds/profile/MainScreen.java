package gg.landador.keybinds.profile;

import gg.landador.keybinds.KeybindManager;
import gg.landador.keybinds.Profile;
import gg.landador.keybinds.ProfileNotificationManager;
import gg.landador.keybinds.server.ServerProfileManager;
import gg.landador.keybinds.world.WorldProfileManager;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.jspecify.annotations.Nullable;

/**
 * Primary screen for managing keybind profiles.
 */
@Environment(EnvType.CLIENT)
public class MainScreen extends class_437 {
	private static final int BUTTON_SPACING = 4;
	private static final int FAVORITE_BUTTON_WIDTH = 20;
	private static final int APPLY_BUTTON_WIDTH = 20;
	private static final int WORLD_BUTTON_WIDTH = 20;
	private static final int LINK_BUTTON_WIDTH = 20;
	private static final int EDIT_BUTTON_WIDTH = 20;
	private static final int DUP_BUTTON_WIDTH = 20;
	private static final int DELETE_BUTTON_WIDTH = 20;
	private static final String FAVORITE_ON = "\u2b50";
	private static final String FAVORITE_OFF = "\u2606";

	private static final int SEARCH_FIELD_WIDTH = 200;
	private static final int SEARCH_FIELD_HEIGHT = 20;

	private ProfileListWidget profileList;
	private class_2561 hoverTooltip;
	private class_342 searchField;
	private class_342 importField;
	private class_4185 importButton;
	private class_4185 exportActiveButton;
	private class_4185 createButton;
	private class_4185 closeButton;
	private int searchLabelX;
	private int searchLabelY;
	private boolean searchLabelVisible;
	private int listTopPosition;
	private int listBottomPosition;

	/**
	 * Creates the profile management screen with the "Profiles" title.
	 */
	public MainScreen() {
		super(class_2561.method_43470("Profiles"));
	}

	/**
	 * Renders a translucent overlay that dims the underlying game world.
	 *
	 * @param ctx the render context
	 * @param mx the current mouse x position
	 * @param my the current mouse y position
	 * @param delta the render tick delta
	 */
	@Override
	public void method_25420(class_332 ctx, int mx, int my, float delta) {
		// Dim the world behind the menu.
		ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
	}

	/**
	 * Builds and lays out all widgets used by the profile management screen.
	 */
	@Override
	protected void method_25426() {
		this.method_37067();
		ProfileManager.loadProfiles();
		int padding = 10;
		// Usable width never drops below 160 even on very narrow windows, so later centering can
		// yield negative x values rather than shrinking widgets further.
		int usableWidth = Math.max(160, this.field_22789 - padding * 2);
		int contentTop = 40;
		int contentBottom = this.field_22790 - 56;
		int gap = 6;

		int rowY = contentTop;
		int labelWidth = this.field_22793.method_1727("Search:");
		int minSearchWidth = 140;
		// The search field is clamped to 140..320 pixels. For a 400-wide screen with a 40-pixel
		// label: usable 380, 380-40-6 = 334, clamped to 320.
		int searchFieldWidth = Math.min(Math.max(minSearchWidth, usableWidth - labelWidth - gap), 320);
		// Stacking puts the label on its own line above the field when label, gap and minimum
		// field cannot fit side by side.
		boolean stackSearch = (labelWidth + gap + minSearchWidth) > usableWidth;
		int rowHeight = SEARCH_FIELD_HEIGHT;
		if (stackSearch) {
			searchLabelX = (this.field_22789 - labelWidth) / 2;
			searchLabelY = rowY;
			searchLabelVisible = true;
			rowY += this.field_22793.field_2000 + 4;
			int searchX = (this.field_22789 - searchFieldWidth) / 2;
			this.searchField =
					new class_342(
							this.field_22793,
							searchX,
							rowY,
							searchFieldWidth,
							SEARCH_FIELD_HEIGHT,
							class_2561.method_43470("Search"));
			rowY += rowHeight + gap;
		} else {
			int totalWidth = labelWidth + gap + searchFieldWidth;
			int startX = (this.field_22789 - totalWidth) / 2;
			searchLabelX = startX;
			// Vertically centers the label text within the 20-pixel row height.
			searchLabelY = rowY + (rowHeight - this.field_22793.field_2000) / 2;
			searchLabelVisible = true;
			int searchX = startX + labelWidth + gap;
			this.searchField =
					new class_342(
							this.field_22793,
							searchX,
							rowY,
							searchFieldWidth,
							SEARCH_FIELD_HEIGHT,
							class_2561.method_43470("Search"));
			rowY += rowHeight + gap;
		}
		// The responder rebuilds the list on every keystroke, so filtering stays live without a
		// separate search action.
		searchField.method_1863(text -> refreshProfiles());
		method_37063(searchField);

		int importButtonWidth = Math.max(80, field_22793.method_1727("Import") + 12);
		// The import row is stacked when field plus both buttons and two gaps exceed the usable
		// width. With usableWidth 300, import 80 and export 110, the field would be max(180, 98) =
		// 180, and 180+80+110+12 = 382 > 300, so the row stacks.
		int exportButtonWidth = Math.max(110, field_22793.method_1727("Export Active") + 12);
		int minImportField = 180;
		int importFieldWidth = Math.min(
				Math.max(minImportField, usableWidth - importButtonWidth - exportButtonWidth - gap * 2),
				usableWidth);
		boolean stackButtons =
				(importFieldWidth + importButtonWidth + exportButtonWidth + gap * 2) > usableWidth;
		boolean stackAll = stackButtons || importFieldWidth < 140;
		if (stackAll) {
			// This always resolves to usableWidth, which is at least 160, so the stacked field
			// spans the full content width.
			importFieldWidth = Math.min(usableWidth, Math.max(140, usableWidth));
			int importFieldX = (this.field_22789 - importFieldWidth) / 2;
			this.importField =
					new class_342(
							this.field_22793,
							importFieldX,
							rowY,
							importFieldWidth,
							SEARCH_FIELD_HEIGHT,
							class_2561.method_43470("Import file name"));
			importField.method_1887("example.mckeybinds");
			rowY += rowHeight + gap;

			int buttonRowWidth = importButtonWidth + gap + exportButtonWidth;
			int startX = (this.field_22789 - buttonRowWidth) / 2;
			importButton =
					class_4185.method_46430(class_2561.method_43470("Import"), b -> performImport())
							.method_46434(startX, rowY, importButtonWidth, SEARCH_FIELD_HEIGHT)
							.method_46431();
			exportActiveButton =
					class_4185.method_46430(class_2561.method_43470("Export Active"), b -> performExportActive())
							.method_46434(startX + importButtonWidth + gap, rowY, exportButtonWidth, SEARCH_FIELD_HEIGHT)
							.method_46431();
			rowY += rowHeight + gap;
		} else {
			int totalWidth = importFieldWidth + importButtonWidth + exportButtonWidth + gap * 2;
			int startX = (this.field_22789 - totalWidth) / 2;
			this.importField =
					new class_342(
							this.field_22793,
							startX,
							rowY,
							importFieldWidth,
							SEARCH_FIELD_HEIGHT,
							class_2561.method_43470("Import file name"));
			importField.method_1887("example.mckeybinds");
			int importButtonX = startX + importFieldWidth + gap;
			int exportButtonX = importButtonX + importButtonWidth + gap;
			importButton =
					class_4185.method_46430(class_2561.method_43470("Import"), b -> performImport())
							.method_46434(importButtonX, rowY, importButtonWidth, SEARCH_FIELD_HEIGHT)
							.method_46431();
			exportActiveButton =
					class_4185.method_46430(class_2561.method_43470("Export Active"), b -> performExportActive())
							.method_46434(exportButtonX, rowY, exportButtonWidth, SEARCH_FIELD_HEIGHT)
							.method_46431();
			rowY += rowHeight + gap;
		}

		method_37063(importField);
		method_37063(importButton);
		method_37063(exportActiveButton);

		// The list starts below whichever search/import layout was chosen, since stacking adds
		// rows and moves rowY down.
		int listTop = Math.max(rowY, contentTop);
		// Height is floored at 20 so the list keeps a usable size when the window is too short for
		// the content band.
		int listHeight = Math.max(20, contentBottom - listTop);
		// These bounds are kept for render, which centers the "No profiles found." text between
		// them.
		listTopPosition = listTop;
		listBottomPosition = contentBottom;
		this.profileList = new ProfileListWidget(this.field_22789, listHeight, listTop, contentBottom, 24);
		method_25429(profileList);

		int actionGap = 6;
		int buttonY = this.field_22790 - 28;
		// Create and Close split the usable width around a 6-pixel center gap, each at least 90
		// wide.
		int actionWidth = Math.max(90, (usableWidth - actionGap) / 2);
		this.createButton = class_4185.method_46430(class_2561.method_43470("Create Profile"), b ->
				this.field_22787.method_1507(new ProfileNameScreen(this)))
				.method_46434(this.field_22789 / 2 - actionGap / 2 - actionWidth, buttonY, actionWidth, 20)
				.method_46431();
		method_37063(createButton);

		this.closeButton = class_4185.method_46430(class_2561.method_43470("Close"), b -> this.method_25419())
				.method_46434(this.field_22789 / 2 + actionGap / 2, buttonY, actionWidth, 20)
				.method_46431();
		method_37063(closeButton);

		// Runs after profileList exists; refreshProfiles dereferences it without a null check.
		refreshProfiles();
	}

	/**
	 * Populates the profile list with entries matching the current search filter.
	 */
	public void refreshProfiles() {
		// The list is cleared and fully rebuilt each time, so entries always reflect current
		// favorite order and the search text.
		profileList.method_25339();
		for (Profile profile : ProfileManager.getProfilesSortedByFavorite()) {
			if (!matchesSearch(profile)) {
				continue;
			}
			profileList.method_25321(new ProfileEntry(profile));
		}
	}

	/**
	 * Determines whether a profile should be displayed based on the current search text.
	 *
	 * @param profile the profile being considered
	 * @return {@code true} when the profile should be displayed
	 */
	private boolean matchesSearch(Profile profile) {
		// Before the search field is built, every profile passes the filter.
		if (searchField == null) {
			return true;
		}
		String query = searchField.method_1882();
		if (query == null || query.isBlank()) {
			return true;
		}
		// Matching is a case-insensitive substring test using Locale.ROOT, so results do not
		// depend on the user's locale casing rules.
		return profile.getName().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
	}

	/**
	 * Imports a profile file from the export directory.
	 */
	private void performImport() {
		// Import requires a player in a world; in menus the button does nothing.
		if (importField == null || field_22787 == null || field_22787.field_1724 == null) {
			return;
		}
		String fileName = importField.method_1882();
		if (fileName == null || fileName.isBlank()) {
			return;
		}
		// The extension is appended only when missing, so "foo" and "foo.mckeybinds" resolve to
		// the same file.
		String normalized = fileName.endsWith(".mckeybinds")
				? fileName
				: fileName + ".mckeybinds";
		// The name is resolved against the export directory; only the status message names the
		// file.
		Path target = VersionedKeybindIO.getExportDir().resolve(normalized);
		VersionedKeybindIO.ImportOperationResult operation = VersionedKeybindIO.importFromFile(target.toFile());
		// The status is shown for every outcome, including failures, before any apply happens.
		ProfileNotificationManager.showStatus(buildImportStatusMessage(operation, normalized));
		if (operation.isSuccess()) {
			VersionedKeybindIO.ImportResult result = operation.imported();
			// The list refresh and missing-keybind fix screen run only after the imported profile
			// has been applied.
			handleProfileApplyWithConflicts(result.profile(), () -> {
				refreshProfiles();
				// The fix screen opens only when the import reported keybinds it could not map.
				if (!result.missingKeybinds().isEmpty()) {
					field_22787.method_1507(new MissingKeybindFixScreen(this, result));
				}
			});
		}
	}

	/**
	 * Applies a profile to vanilla keybinds and then runs the optional follow-up action.
	 */
	private void handleProfileApplyWithConflicts(Profile profile, Runnable afterApply) {
		if (field_22787 == null) {
			return;
		}
		// The follow-up action runs only when a client is present, since the early return above
		// skips it.
		KeybindManager.applyProfile(profile);
		if (afterApply != null) {
			afterApply.run();
		}
	}

	/**
	 * Exports the currently active profile to a versioned keybind file.
	 */
	private void performExportActive() {
		if (field_22787 == null || field_22787.field_1724 == null) {
			return;
		}
		// An absent active profile produces a status message instead of an export.
		Profile profile = KeybindManager.getActiveProfile().orElse(null);
		if (profile == null) {
			ProfileNotificationManager.showStatus(
					class_2561.method_43471("keyprofiles.status.export.no_active_profile"));
			return;
		}
		VersionedKeybindIO.ExportOperationResult operation = VersionedKeybindIO.exportToFile(profile);
		ProfileNotificationManager.showStatus(
				buildExportStatusMessage(operation, profile.getName()));
	}

	/**
	 * Builds a localized status message for import outcomes.
	 */
	private class_2561 buildImportStatusMessage(
			VersionedKeybindIO.ImportOperationResult operation,
			String fileName
	) {
		// The switch has no default branch, so a new status value requires a new case here.
		return switch (operation.status()) {
			case SUCCESS -> class_2561.method_43469(
					"keyprofiles.status.import.success",
					operation.imported().profile().getName(),
					fileName);
			case FILE_NOT_FOUND -> class_2561.method_43469(
					"keyprofiles.status.import.file_not_found",
					fileName);
			case INVALID_JSON -> class_2561.method_43469(
					"keyprofiles.status.import.invalid_json",
					fileName);
			case PERMISSION_ERROR -> class_2561.method_43469(
					"keyprofiles.status.import.permission_error",
					fileName);
			case UNKNOWN_ERROR -> class_2561.method_43469(
					"keyprofiles.status.import.unknown_error",
					fileName);
		};
	}

	/**
	 * Applies a profile and refreshes the profile list afterwards.
	 */
	private void applyProfileWithConflicts(Profile profile) {
		handleProfileApplyWithConflicts(profile, this::refreshProfiles);
	}

	/**
	 * Builds a localized status message for export outcomes.
	 */
	private class_2561 buildExportStatusMessage(
			VersionedKeybindIO.ExportOperationResult operation,
			String profileName
	) {
		return switch (operation.status()) {
			case SUCCESS -> class_2561.method_43469(
					"keyprofiles.status.export.success",
					profileName,
					operation.path().toAbsolutePath().toString());
			case FILE_NOT_FOUND -> class_2561.method_43469(
					"keyprofiles.status.export.file_not_found",
					profileName);
			case INVALID_JSON -> class_2561.method_43469(
					"keyprofiles.status.export.invalid_json",
					profileName);
			case PERMISSION_ERROR -> class_2561.method_43469(
					"keyprofiles.status.export.permission_error",
					profileName);
			case UNKNOWN_ERROR -> class_2561.method_43469(
					"keyprofiles.status.export.unknown_error",
					profileName);
		};
	}

	/**
	 * Renders screen chrome and the profile list.
	 *
	 * @param ctx the render context
	 * @param mouseX the mouse x position
	 * @param mouseY the mouse y position
	 * @param delta the render tick delta
	 */
	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		// The tooltip is cleared each frame; entry rendering sets it during list drawing, and it
		// is drawn last so it sits above all widgets.
		this.hoverTooltip = null;
		if (searchLabelVisible) {
			ctx.method_27535(this.field_22793, class_2561.method_43470("Search:"), searchLabelX, searchLabelY, -1);
		}
		int statusY = 28;
		if (WorldProfileManager.getCurrentWorldFolderName().isPresent()) {
			class_2561 worldText = class_2561.method_43469(
					"keyprofiles.status.world.current",
					WorldProfileManager.getCurrentWorldFolderName().orElse(""));
			worldText = ellipsize(worldText, this.field_22789 - 20);
			ctx.method_27534(this.field_22793, worldText, this.field_22789 / 2, statusY, -1);
			// When a world line is shown, the server line moves down one text line plus 4 pixels
			// so both can appear.
			statusY += this.field_22793.field_2000 + 4;
		}
		int serverY = statusY;
		ServerProfileManager.getCurrentServerAddress().ifPresent(address -> {
			class_2561 serverText = class_2561.method_43470("Current Server: " + address)
					.method_27692(class_124.field_1075);
			serverText = ellipsize(serverText, this.field_22789 - 20);
			ctx.method_27534(this.field_22793, serverText, this.field_22789 / 2, serverY, -1);
		});
		this.profileList.method_25394(ctx, mouseX, mouseY, delta);
		ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFFFF);

		// Widgets added through method_37063 draw here, after the list and title.
		super.method_25394(ctx, mouseX, mouseY, delta);

		// Shown when the filter or an empty profile set leaves no entries.
		if (profileList.method_25396().isEmpty()) {
			class_2561 empty = class_2561.method_43470("No profiles found.");
			int centerY = (listBottomPosition + listTopPosition) / 2;
			ctx.method_27534(this.field_22793, empty, this.field_22789 / 2, centerY - this.field_22793.field_2000 / 2, 0xFFAAAAAA);
		}

		if (hoverTooltip != null) {
			ctx.method_51438(this.field_22793, hoverTooltip, mouseX, mouseY);
		}
	}

	/**
	 * Closes the screen.
	 */
	@Override
	public void method_25419() {
		this.field_22787.method_1507(null);
	}

	/**
	 * Routes mouse clicks to the active UI elements.
	 *
	 * @param click the mouse click payload
	 * @param doubled whether the click is a double click
	 * @return {@code true} if a widget consumed the click
	 */
	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// Clicks are offered to the search field, then Create and Close, then the list, before
		// falling back to default handling; the first consumer wins.
		if (searchField != null && searchField.method_25402(click, doubled)) {
			this.method_25395(searchField);
			return true;
		}
		if (createButton != null && createButton.method_25402(click, doubled)) {
			return true;
		}
		if (closeButton != null && closeButton.method_25402(click, doubled)) {
			return true;
		}
		if (profileList != null && profileList.method_25402(click, doubled)) {
			return true;
		}
		return super.method_25402(click, doubled);
	}

	private final class ProfileListWidget extends class_4265<ProfileEntry> {
		private final int entryHeight;

		/**
		 * Creates the scrollable profile list.
		 *
		 * @param width the widget width
		 * @param height the widget height
		 * @param top the top y coordinate
		 * @param bottom the bottom y coordinate
		 * @param itemHeight the entry row height
		 */
		private ProfileListWidget(int width, int height, int top, int bottom, int itemHeight) {
			super(MainScreen.this.field_22787, width, height, top, itemHeight);
			this.entryHeight = itemHeight;
		}

		/**
		 * Adds an entry with the configured row height.
		 *
		 * @param entry the entry to add
		 * @return the index of the inserted entry
		 */
		@Override
		public int method_25321(ProfileEntry entry) {
			// Every entry is inserted with the fixed row height given at construction, 24 pixels
			// here.
			return super.method_73370(entry, entryHeight);
		}

		/**
		 * Removes all entries from the list.
		 */
		@Override
		public void method_25339() {
			super.method_25339();
		}

		/**
		 * Returns the list's current child element, if any.
		 *
		 * @return the element, or {@code null} when there is none
		 */
		@Override
		public @Nullable class_364 method_25399() {
			return super.method_25336();
		}
	}

	private final class ProfileEntry extends class_4265.class_4266<ProfileEntry> {
		private final Profile profile;
		private final class_4185 favoriteButton;
		private final class_4185 applyButton;
		private final class_4185 worldButton;
		private final class_4185 linkButton;
		private final class_4185 editButton;
		private final class_4185 duplicateButton;
		private final class_4185 deleteButton;
		/**
		 * Gap between the right-side action buttons; it differs from BUTTON_SPACING, which pads
		 * the row edges and name.
		 */
		private final int buttonGap = 6;

		private ProfileEntry(Profile profile) {
			this.profile = profile;

			// Buttons are created at 0,0; their real positions are assigned on every render from
			// the entry's current bounds.
			this.favoriteButton = class_4185.method_46430(
					class_2561.method_43470(profile.isFavorite() ? FAVORITE_ON : FAVORITE_OFF),
					b -> {
						ProfileManager.setProfileFavorite(profile, !profile.isFavorite());
						refreshProfiles();
					}).method_46434(0, 0, FAVORITE_BUTTON_WIDTH, SEARCH_FIELD_HEIGHT).method_46431();

			this.applyButton = class_4185.method_46430(class_2561.method_43470("A"), b -> applyProfileWithConflicts(profile))
					.method_46434(0, 0, APPLY_BUTTON_WIDTH, SEARCH_FIELD_HEIGHT).method_46431();

			this.worldButton = class_4185.method_46430(
					class_2561.method_43470("World"),
					button -> toggleCurrentWorldLink())
					.method_46434(0, 0, WORLD_BUTTON_WIDTH, SEARCH_FIELD_HEIGHT).method_46431();

			this.linkButton = class_4185.method_46430(
					class_2561.method_43470("Link"),
					button -> toggleCurrentServerLink())
					.method_46434(0, 0, LINK_BUTTON_WIDTH, SEARCH_FIELD_HEIGHT).method_46431();

			this.editButton = class_4185.method_46430(class_2561.method_43470("E"),
					button -> MainScreen.this.field_22787.method_1507(new ProfileNameScreen(MainScreen.this, profile)))
					.method_46434(0, 0, EDIT_BUTTON_WIDTH, SEARCH_FIELD_HEIGHT).method_46431();

			this.duplicateButton = class_4185.method_46430(class_2561.method_43470("D"),
					button -> MainScreen.this.field_22787.method_1507(
							ProfileNameScreen.duplicate(MainScreen.this, profile)))
					.method_46434(0, 0, DUP_BUTTON_WIDTH, SEARCH_FIELD_HEIGHT).method_46431();

			this.deleteButton = class_4185.method_46430(class_2561.method_43470("X"), button -> {
						// The active profile is cleared before removal so it never names a deleted
						// profile.
						KeybindManager.clearActiveProfileIfMatches(profile.getName());
						ProfileManager.removeProfile(profile.getName());
						refreshProfiles();
					})
					.method_46434(0, 0, DELETE_BUTTON_WIDTH, SEARCH_FIELD_HEIGHT).method_46431();
			// Default profiles cannot be deleted or renamed; their buttons are disabled
			// permanently.
			if (ProfileManager.isDefaultProfile(profile.getName())) {
				deleteButton.field_22763 = false;
				editButton.field_22763 = false;
			}
		}

		/**
		 * Renders a single profile entry and action buttons.
		 *
		 * @param ctx the render context
		 * @param mouseX the mouse x position
		 * @param mouseY the mouse y position
		 * @param hovered whether the entry is hovered
		 * @param tickDelta the render tick delta
		 */
		@Override
		public void method_25343(class_332 ctx, int mouseX, int mouseY, boolean hovered, float tickDelta) {
			int x = this.method_73380();
			int y = this.method_73382();
			int entryWidth = this.method_73387();

			int leftPadding = BUTTON_SPACING;
			int rightPadding = BUTTON_SPACING;
			int startX = x + leftPadding;
			int endX = x + entryWidth - rightPadding;
			int buttonY = y + 2;
			boolean linkedToCurrentServer = ServerProfileManager.isLinkedToCurrentServer(profile.getName());
			boolean linkedToCurrentWorld = WorldProfileManager.isLinkedToCurrentWorld(profile.getName());
			String displayName = profile.getName();
			// A world link takes display precedence over a server link when both apply.
			if (linkedToCurrentWorld) {
				displayName = "[World] " + displayName;
			} else if (linkedToCurrentServer) {
				displayName = "[Server] " + displayName;
			}
			// The active profile is always colored with field_1060, overriding the world or server
			// link color.
			class_2561 name = KeybindManager.isActiveProfile(profile)
					? class_2561.method_43470(displayName).method_27692(class_124.field_1060)
					: class_2561.method_43470(displayName).method_27692(
							linkedToCurrentWorld ? class_124.field_1065
									: linkedToCurrentServer ? class_124.field_1075 : class_124.field_1068);

			int favoriteX = startX;

			// Action buttons are laid out right to left from the row's right edge: apply, delete,
			// duplicate, edit, link, world.
			int applyX = endX - APPLY_BUTTON_WIDTH;
			int deleteX = applyX - buttonGap - DELETE_BUTTON_WIDTH;
			int dupX = deleteX - buttonGap - DUP_BUTTON_WIDTH;
			int editX = dupX - buttonGap - EDIT_BUTTON_WIDTH;
			int linkX = editX - buttonGap - LINK_BUTTON_WIDTH;
			int worldX = linkX - buttonGap - WORLD_BUTTON_WIDTH;

			int nameLeft = favoriteX + FAVORITE_BUTTON_WIDTH + BUTTON_SPACING;
			int nameRight = worldX - BUTTON_SPACING;
			// The name width is floored at 0 so very narrow rows ellipsize to "..." instead of
			// using a negative width.
			int maxNameWidth = Math.max(0, nameRight - nameLeft);
			class_2561 trimmedName = ellipsize(name, maxNameWidth);
			ctx.method_27535(MainScreen.this.field_22793, trimmedName, nameLeft, y + 6, -1);

			// The label is refreshed each frame because the favorite state can change without
			// rebuilding this entry.
			favoriteButton.method_25355(class_2561.method_43470(profile.isFavorite() ? FAVORITE_ON : FAVORITE_OFF));
			favoriteButton.method_46421(favoriteX);
			favoriteButton.method_46419(buttonY);
			favoriteButton.method_25394(ctx, mouseX, mouseY, tickDelta);

			worldButton.method_25355(class_2561.method_43470(linkedToCurrentWorld ? "Bound" : "World"));
			// World and Link are enabled only while a world folder or server address is currently
			// known.
			worldButton.field_22763 = WorldProfileManager.getCurrentWorldFolderName().isPresent();
			linkButton.method_25355(class_2561.method_43470(linkedToCurrentServer ? "Linked" : "Link"));
			linkButton.field_22763 = ServerProfileManager.getCurrentServerAddress().isPresent();

			worldButton.method_46421(worldX);
			worldButton.method_46419(buttonY);
			worldButton.method_25394(ctx, mouseX, mouseY, tickDelta);

			linkButton.method_46421(linkX);
			linkButton.method_46419(buttonY);
			linkButton.method_25394(ctx, mouseX, mouseY, tickDelta);

			editButton.method_46421(editX);
			editButton.method_46419(buttonY);
			editButton.method_25394(ctx, mouseX, mouseY, tickDelta);

			duplicateButton.method_46421(dupX);
			duplicateButton.method_46419(buttonY);
			duplicateButton.method_25394(ctx, mouseX, mouseY, tickDelta);

			deleteButton.method_46421(deleteX);
			deleteButton.method_46419(buttonY);
			deleteButton.method_25394(ctx, mouseX, mouseY, tickDelta);

			applyButton.method_46421(applyX);
			applyButton.method_46419(buttonY);
			applyButton.method_25394(ctx, mouseX, mouseY, tickDelta);

			if (favoriteButton.method_49606()) {
				hoverTooltip = profile.isFavorite()
						? class_2561.method_43471("keybinds.tooltip.unpin_profile")
						: class_2561.method_43471("keybinds.tooltip.pin_profile");
			} else if (applyButton.method_49606()) {
				hoverTooltip = class_2561.method_43471("keybinds.tooltip.apply_profile");
			} else if (worldButton.method_49606()) {
				hoverTooltip = buildWorldTooltip(linkedToCurrentWorld);
			} else if (linkButton.method_49606()) {
				hoverTooltip = buildLinkTooltip(linkedToCurrentServer);
			} else if (editButton.method_49606()) {
				hoverTooltip = class_2561.method_43471("keybinds.tooltip.rename_profile");
			} else if (duplicateButton.method_49606()) {
				hoverTooltip = class_2561.method_43471("keybinds.tooltip.duplicate_profile");
			} else if (deleteButton.method_49606()) {
				hoverTooltip = class_2561.method_43471("keybinds.tooltip.delete_profile");
			} else if (hoverTooltip == null && isNameAreaHover(mouseX, mouseY, nameLeft, nameRight, y)) {
				String description = profile.getDescription();
				if (description != null && !description.isBlank()) {
					hoverTooltip = linkedToCurrentWorld
							? class_2561.method_43470(description + "\nLinked to current world")
							: linkedToCurrentServer
							? class_2561.method_43470(description + "\nLinked to current server")
							: class_2561.method_43470(description);
				} else if (linkedToCurrentWorld) {
					hoverTooltip = class_2561.method_43470("Linked to current world");
				} else if (linkedToCurrentServer) {
					hoverTooltip = class_2561.method_43470("Linked to current server");
				}
			}
		}

		/**
		 * Builds the hover tooltip describing the current world-link action.
		 *
		 * @param linkedToCurrentWorld whether this profile is linked to the current world
		 * @return the tooltip text
		 */
		private class_2561 buildWorldTooltip(boolean linkedToCurrentWorld) {
			String currentWorld = WorldProfileManager.getCurrentWorldFolderName().orElse(null);
			if (currentWorld == null) {
				return class_2561.method_43471("keybinds.tooltip.link_world_no_world");
			}
			if (linkedToCurrentWorld) {
				return class_2561.method_43469(
						"keybinds.tooltip.unlink_world_profile",
						currentWorld,
						profile.getName());
			}
			return class_2561.method_43469(
					"keybinds.tooltip.link_world_profile",
					currentWorld,
					profile.getName());
		}

		/**
		 * Builds the hover tooltip describing the current server-link action.
		 *
		 * @param linkedToCurrentServer whether this profile is linked to the current server
		 * @return the tooltip text
		 */
		private class_2561 buildLinkTooltip(boolean linkedToCurrentServer) {
			// With no current server, the tooltip lists existing links instead of offering a link
			// action.
			List<String> linkedServers = ServerProfileManager.getLinkedServersForProfile(profile.getName());
			String currentServer = ServerProfileManager.getCurrentServerAddress().orElse(null);
			if (currentServer == null) {
				if (linkedServers.isEmpty()) {
					return class_2561.method_43471("keybinds.tooltip.link_profile_no_server");
				}
				return class_2561.method_43470("Linked servers: " + String.join(", ", linkedServers));
			}
			if (linkedToCurrentServer) {
				return class_2561.method_43470("Unlink " + currentServer + " from " + profile.getName());
			}
			if (linkedServers.isEmpty()) {
				return class_2561.method_43470("Link " + currentServer + " to " + profile.getName());
			}
			return class_2561.method_43470("Link " + currentServer + " to " + profile.getName()
					+ "\nLinked servers: " + String.join(", ", linkedServers));
		}

		/**
		 * Links or unlinks the current world with this profile.
		 */
		private void toggleCurrentWorldLink() {
			String currentWorld = WorldProfileManager.getCurrentWorldFolderName().orElse(null);
			if (currentWorld == null) {
				return;
			}
			// Unlinking acts on the current world, not on this profile, so the world loses its
			// link regardless of which entry was clicked.
			if (WorldProfileManager.isLinked(currentWorld, profile.getName())) {
				WorldProfileManager.unlinkCurrentWorld();
				ProfileNotificationManager.showStatus(
						class_2561.method_43469("keyprofiles.status.world.unlinked", currentWorld));
			} else {
				WorldProfileManager.linkCurrentWorldToProfile(profile.getName());
				ProfileNotificationManager.showStatus(
						class_2561.method_43469("keyprofiles.status.world.linked", profile.getName(), currentWorld));
			}
			refreshProfiles();
		}

		/**
		 * Links or unlinks the current server with this profile.
		 */
		private void toggleCurrentServerLink() {
			String currentServer = ServerProfileManager.getCurrentServerAddress().orElse(null);
			// Server link changes are reported in player chat, so they require a player as well as
			// a server address.
			if (currentServer == null || MainScreen.this.field_22787 == null
					|| MainScreen.this.field_22787.field_1724 == null) {
				return;
			}
			if (ServerProfileManager.isLinked(currentServer, profile.getName())) {
				ServerProfileManager.unlinkCurrentServer();
				MainScreen.this.field_22787.field_1724.method_7353(
						class_2561.method_43470("Removed server link: " + currentServer), false);
			} else {
				ServerProfileManager.linkCurrentServerToProfile(profile.getName());
				MainScreen.this.field_22787.field_1724.method_7353(
						class_2561.method_43470("Linked " + currentServer + " to " + profile.getName()), false);
			}
			refreshProfiles();
		}

		/**
		 * Dispatches clicks either to one of the child buttons or to the profile name label.
		 *
		 * @param click the mouse click payload
		 * @param doubled whether the click is a double click
		 * @return {@code true} if a child component consumed the click
		 */
		@Override
		public boolean method_25402(class_11909 click, boolean doubled) {
			// Buttons get the click first; only a click on the name region applies the profile
			// directly.
			if (favoriteButton.method_25402(click, doubled)) {
				return true;
			}
			if (applyButton.method_25402(click, doubled)) {
				return true;
			}
			if (worldButton.method_25402(click, doubled)) {
				return true;
			}
			if (linkButton.method_25402(click, doubled)) {
				return true;
			}
			if (editButton.method_25402(click, doubled)) {
				return true;
			}
			if (duplicateButton.method_25402(click, doubled)) {
				return true;
			}
			if (deleteButton.method_25402(click, doubled)) {
				return true;
			}
			if (isNameAreaClick(click)) {
				applyProfileWithConflicts(profile);
				return true;
			}
			return super.method_25402(click, doubled);
		}

		/**
		 * Tests whether the click lies within the clickable profile name region.
		 *
		 * @param click the mouse click payload
		 * @return {@code true} if the click lands on the profile name
		 */
		private boolean isNameAreaClick(class_11909 click) {
			int x = this.method_73380();
			int y = this.method_73382();
			int entryWidth = this.method_73387();
			// This repeats the layout math in method_25343; the two must change together or clicks
			// and drawing will disagree.
			double mouseX = click.comp_4798();
			double mouseY = click.comp_4799();

			int leftPadding = BUTTON_SPACING;
			int rightPadding = BUTTON_SPACING;
			int startX = x + leftPadding;
			int endX = x + entryWidth - rightPadding;
			int applyX = endX - APPLY_BUTTON_WIDTH;
			int deleteX = applyX - buttonGap - DELETE_BUTTON_WIDTH;
			int dupX = deleteX - buttonGap - DUP_BUTTON_WIDTH;
			int editX = dupX - buttonGap - EDIT_BUTTON_WIDTH;
			int linkX = editX - buttonGap - LINK_BUTTON_WIDTH;
			int worldX = linkX - buttonGap - WORLD_BUTTON_WIDTH;

			int nameLeft = startX + FAVORITE_BUTTON_WIDTH + BUTTON_SPACING;
			int nameRight = worldX - BUTTON_SPACING;
			// The hit region is 20 pixels tall from the row top, matching the button height rather
			// than the 24-pixel row.
			return mouseX >= nameLeft && mouseX <= nameRight
					&& mouseY >= y && mouseY <= y + SEARCH_FIELD_HEIGHT;
		}

		/**
		 * Tests whether the mouse is hovering over the name area of this entry.
		 *
		 * @param mouseX the mouse x position
		 * @param mouseY the mouse y position
		 * @param nameLeft the left boundary of the clickable name region
		 * @param nameRight the right boundary of the clickable name region
		 * @param rowY the top boundary of the entry row
		 * @return {@code true} if the mouse is over the name region
		 */
		private boolean isNameAreaHover(int mouseX, int mouseY, int nameLeft, int nameRight, int rowY) {
			return mouseX >= nameLeft && mouseX <= nameRight
					&& mouseY >= rowY && mouseY <= rowY + SEARCH_FIELD_HEIGHT;
		}

		/**
		 * Lists the narratable child elements for accessibility and focus control.
		 *
		 * @return the child elements that can be narrated or traversed
		 */
		@Override
		public List<? extends class_6379> method_37025() {
			// The favorite button comes first here, matching the left-to-right focus and narration
			// order rather than the drawn order of action buttons.
			return List.of(favoriteButton, applyButton, worldButton, linkButton, editButton, duplicateButton, deleteButton);
		}

		/**
		 * Lists child elements that participate in hover and click interaction.
		 *
		 * @return the interactive child elements for this entry
		 */
		@Override
		public List<? extends class_364> method_25396() {
			return List.of(favoriteButton, applyButton, worldButton, linkButton, editButton, duplicateButton, deleteButton);
		}
	}

	/**
	 * Ellipsizes long text to prevent overflowing the panel width.
	 *
	 * @param text the text to truncate
	 * @param maxWidth the maximum width in pixels
	 * @return the truncated text
	 */
	private class_2561 ellipsize(class_2561 text, int maxWidth) {
		if (field_22793.method_27525(text) <= maxWidth) {
			return text;
		}
		// Room for "..." is reserved before trimming. With maxWidth 100 and "..." 9 pixels wide,
		// the text is cut to 91 pixels.
		String base = field_22793.method_1714(text, Math.max(0, maxWidth - field_22793.method_1727("..."))).getString();
		// The original style is copied onto the shortened text so colors like active or linked
		// survive truncation.
		return class_2561.method_43470(base + "...").method_10862(text.method_10866());
	}

	/**
	 * Re-initializes the screen while preserving user-entered fields and refreshing the list.
	 *
	 * @param width the new screen width
	 * @param height the new screen height
	 */
	@Override
	public void method_25410(int width, int height) {
		// Field text is captured before re-init because init recreates both fields empty.
		String searchText = searchField != null ? searchField.method_1882() : "";
		String importText = importField != null ? importField.method_1882() : "";
		// Re-initialization recreates all widgets and reloads profiles, then the saved text is
		// written back.
		super.method_25410(width, height);
		if (searchField != null) {
			searchField.method_1852(searchText);
		}
		if (importField != null) {
			importField.method_1852(importText);
		}
		// A second refresh applies the restored search text, since init filtered with an empty
		// query.
		refreshProfiles();
	}

}
