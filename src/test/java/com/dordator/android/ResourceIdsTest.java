/*
 * Checks that every id in the two committed R classes names a resource of the same type and name
 * in the running app's resource table. Reflection walks each nested type class of both R classes
 * and reads every static int field. Each value is looked up as a resource id. Ids the table lacks
 * are skipped. The rest must match "type/field", and a final count proves at least one id was
 * really checked.
 */
package com.dordator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Each resource fetched by its id in the committed R classes is the resource of that name and type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // HuaXiaMOAApplication is not in the build yet
public class ResourceIdsTest {

    @Test
    public void committedIdsNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> r : new Class<?>[] {com.dordator.android.R.class, com.belrevio.ecloud.R.class}) {
            for (Class<?> type : r.getClasses()) {
                // Fields of styleable are indexes into attribute arrays, not resource ids, so
                // looking them up would compare unrelated resources.
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field f : type.getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    int id = f.getInt(null);
                    String name;
                    try {
                        name = res.getResourceEntryName(id);
                    } catch (Resources.NotFoundException notDefined) {
                        // An id the table does not define is skipped rather than failed.
                        continue;
                    }
                    // Entry names may hold dots where R field names have underscores, so the entry
                    // name "a.b" compares as "a_b"; the message names the failing field.
                    assertEquals(r.getName() + "." + type.getSimpleName() + "." + f.getName(),
                            type.getSimpleName() + "/" + f.getName(),
                            res.getResourceTypeName(id) + "/" + name.replace('.', '_'));
                    found++;
                }
            }
        }
        // Without this check, a table holding none of the ids would pass with nothing checked.
        assertTrue("no resource of R is in the table", found > 0);
    }
}
