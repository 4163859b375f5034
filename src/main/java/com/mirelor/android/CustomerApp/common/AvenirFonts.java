/*
 * Loads four Avenir typefaces from the app's assets once, in the constructor, and hands them out
 * through getters so callers reuse the same Typeface objects instead of reading the font files
 * again.
 */
package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.graphics.Typeface;

public class AvenirFonts {
    final String AVENIR_BOOK = "fonts/Avenir-Book.ttf";
    final String AVENIR_MEDIUM = "fonts/Avenir-Medium.ttf";
    final String AVENIR_MEDIUM_OBQ = "fonts/Avenir-MediumOblique.ttf";
    final String AVENIR_HEAVY = "fonts/Avenir-Heavy.ttf";


    Typeface book, medium, heavy, mediumOblique;

    /**
     * Each createFromAsset call reads a file under assets/fonts and throws if the path is not
     * found, so all four files must be packaged.
     */
    public AvenirFonts(Context context) {
        book = Typeface.createFromAsset(context.getAssets(), AVENIR_BOOK);
        medium = Typeface.createFromAsset(context.getAssets(), AVENIR_MEDIUM);
        heavy = Typeface.createFromAsset(context.getAssets(), AVENIR_HEAVY);
        mediumOblique = Typeface.createFromAsset(context.getAssets(), AVENIR_MEDIUM_OBQ);
    }


    public Typeface getBook() {
        return book;
    }

    public Typeface getMedium() {
        return medium;
    }

    public Typeface getHeavy() {
        return heavy;
    }

    public Typeface getMediumOblique() {
        return mediumOblique;
    }

}
