package app.core;

import android.content.Context;

import java.text.Normalizer;

/** Text prepared for the app's fonts. */
public class ResourceStrings {

    /**
     * The composed (NFC) form of the text: the Uyghur font has glyphs for letters such as ئ and ې,
     * not for a base letter followed by a combining mark.
     */
    public static String convertFont(String text, Context context) {
        return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
