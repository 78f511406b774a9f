/*
 * TextView that picks its typeface from an integer style attribute and loads font files from the
 * app assets through a shared static cache. Successful loads are cached by file name, so every
 * instance and DatePickerLayout reuse the same Typeface object for a given file.
 */
package app.dalvavik.signs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.dalvavik.signs.App;
import app.dalvavik.signs.R;

import java.util.HashMap;

public class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontFromAttributes(context, attrs);
    }

    private void applyFontFromAttributes(final Context context, final AttributeSet attrs) {
        TypedArray fontTypeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        // Index 0 is the first attribute of the CustomFontTextView styleable; a missing attribute
        // gives 0, which selects the default font.
        setTypeface(FontLoader.getTypeface(fontTypeArray.getInt(0, 0)));
        fontTypeArray.recycle();
    }

    public static class FontLoader {

        private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

        /**
         * 1 and 2 select their own files; 0 and every other value fall through to the default
         * file.
         */
        public static Typeface getTypeface(int type) {
            switch (type) {
                case 1:
                    return loadTypeface("NotoSans-Regular.ttf");
                case 2:
                    return loadTypeface("DIN-BlackItalicAlt.otf");
                default:
                    return loadTypeface("Neo Sans Std Medium TR.otf");
            }
        }

        /**
         * A failed load returns null and leaves no cache entry, so the next call tries the asset
         * again.
         */
        private static Typeface loadTypeface(String fontName) {
            Typeface typeface = typefaceCache.get(fontName);
            if (typeface == null) {
                try {
                    // Uses the application context, so the loader needs no context from the
                    // caller.
                    typeface = Typeface.createFromAsset(App.getAppContext().getAssets(), fontName);
                } catch (Exception e) {
                    return null;
                }
                typefaceCache.put(fontName, typeface);
            }
            return typeface;
        }
    }

}
