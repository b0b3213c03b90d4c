/*
 * Checks, by reflection, that each static int constant in the hand-written id holders equals the
 * field of the same name in the generated R class it mirrors. Constants with no field of that name
 * in R are skipped, and the final count makes sure enough pairs were compared at all.
 */
package com.cyvitia.zintego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.AttrIds;
import unnamed.ColorRes;
import unnamed.FragmentAnimRes;
import unnamed.LayoutRes;
import unnamed.RawIds;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

/** The build gives every resource that exists exactly the number the code hard-codes for it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyHardCodedIdThatExistsHasItsNumberInR() throws Exception {
        int checked = 0;
        checked += compare(ResourceIds.class, R.id.class);
        checked += compare(LayoutRes.class, R.layout.class);
        checked += compare(StringResourceIds.class, R.string.class);
        checked += compare(ColorRes.class, R.color.class);
        checked += compare(AttrIds.class, R.attr.class);
        checked += compare(RawIds.class, R.raw.class);
        checked += compare(FragmentAnimRes.class, R.animator.class);
        // Skipped names count for nothing, so without this floor a test that compared nothing
        // would still pass.
        assertTrue("library resources are pinned too", checked > 20);
    }

    private static int compare(Class<?> holder, Class<?> r) throws Exception {
        int n = 0;
        for (Field f : holder.getDeclaredFields()) {
            // Only static int fields are compared; fields of any other type are passed over.
            if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Field inR;
            try {
                inR = r.getField(f.getName());
            } catch (NoSuchFieldException absent) {
                continue;
            }
            // The message names holder and field, such as "LayoutRes.<field>", so a mismatch
            // points at the constant to change.
            assertEquals(holder.getSimpleName() + "." + f.getName(), f.getInt(null), inR.getInt(null));
            n++;
        }
        return n;
    }
}
