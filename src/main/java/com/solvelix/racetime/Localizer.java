package com.solvelix.racetime;

/**
 * Text translation for AppUtils.translate. The game ships its text in English only, with no
 * translation tables, so a text is its own translation in every language.
 */
class Localizer {
    public static String translate(String text) {
        return text;
    }
}
