package gg.landador.keybinds;

import java.util.Map;

/**
 * A named set of keybinds: binding id to the translation key of its bound key. Stored as JSON by
 * ProfileManager, so the field names are the file's keys.
 */
public class Profile {
    private String name;
    private Map<String, String> keybinds;
    /**
     * There is no no-argument constructor, so Gson fills fields directly and a file without this
     * key leaves it null rather than "".
     */
    private String description;
    private boolean favorite;

    /**
     * A profile made this way has an empty description and is not a favourite.
     */
    public Profile(String name, Map<String, String> keybinds) {
        this(name, keybinds, "", false);
    }

    /**
     * The map is stored as passed, with no copy, so later changes to it show in this profile.
     */
    public Profile(String name, Map<String, String> keybinds, String description, boolean favorite) {
        this.name = name;
        this.keybinds = keybinds;
        this.description = description;
        this.favorite = favorite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getKeybinds() {
        return keybinds;
    }

    public void setKeybinds(Map<String, String> keybinds) {
        this.keybinds = keybinds;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
