/*
 * Checks that the id constants in the lib holder classes equal the ids the build writes into R,
 * and that those ids resolve back to their entry names in the Robolectric runtime's resources. One
 * test covers view ids, an array, a font and a menu, and also compares the app's R with the lib's
 * R for the same entry.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import com.belnerix.bomtoon.lib.FontIds;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.MenuIds;
import com.belnerix.bomtoon.lib.SortArrayIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numeric ids written in the holders are the ones that aapt packages (res/values/public.xml). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {
    @Test
    public void holdersKeepThePackagedIds() {
        assertEquals(R.id.back_btn, IdResources.back_btn);
        assertEquals(R.id.BLOCK, IdResources.BLOCK);
        assertEquals(R.array.free_sort, SortArrayIds.free_sort);
        assertEquals(R.font.nanum_myeongjo, FontIds.nanum_myeongjo);
        assertEquals(R.menu.menu_episode, MenuIds.menu_episode);
        assertEquals(R.id.back_btn, com.belnerix.bomtoon.lib.R.id.back_btn);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Going from number back to name shows that the id is registered in the packaged
        // resources, not merely equal to another constant.
        assertEquals("back_btn", res.getResourceEntryName(IdResources.back_btn));
        assertEquals("rank_sort", res.getResourceEntryName(SortArrayIds.rank_sort));
    }
}
