package models;

/**
 * One language of the recogniser: its own name, its English name, its code and its script.
 */
public class LanguageItem {
    public String name;
    public String code;
    public String language;
    public String script;
}
