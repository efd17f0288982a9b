package app.model;

import java.util.ArrayList;
import java.util.List;

import models.LanguageItem;

/**
 * State the screens share: the loaded rows, the row being opened, whether the main list must be
 * reloaded, and the languages the splash screen published.
 */
public class EntryHolder {
    public static EntryHolder instance = new EntryHolder();
    /** The same shared instance. */
    public static final EntryHolder EMPTY = instance;

    public List<ImageItem> items = new ArrayList<>();
    public ImageItem item;
    /**
     * Set after a save, update or delete; MainActivity reloads its list and clears it.
     */
    public boolean reloadNeeded = false;
    public List<LanguageItem> languages = new ArrayList<>();
    public List<String> names = new ArrayList<>();

    public static EntryHolder getDefault() {
        return instance;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
    }
}
