package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;

/**
 * Typefaces loaded once and kept: load() takes a font resource name (res/font), getTypeface() a
 * font file in assets/fonts. Both give null for a font the app does not have.
 */
public class FontLoader {

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface load(Context context, String name) {
        String key = "font/" + name;
        if (!cache.containsKey(key)) {
            int id = context.getResources().getIdentifier(name, "font", context.getPackageName());
            cache.put(key, id == 0 ? null : ResourcesCompat.getFont(context, id));
        }
        return cache.get(key);
    }

    public static Typeface getTypeface(Context context, String name) {
        String key = "assets/" + name;
        if (!cache.containsKey(key)) {
            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                typeface = null;
            }
            cache.put(key, typeface);
        }
        return cache.get(key);
    }
}
