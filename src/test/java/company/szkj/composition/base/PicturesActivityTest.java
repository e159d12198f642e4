/*
 * Checks PicturesActivity from the intent it receives. The pictures helper builds that intent with
 * the "pictures" string list and the "position" int. The first test shows three pictures at
 * position 2 and checks the pager's size, its current page and the fragment at that page. The
 * second test checks that both an empty list and an intent without extras finish the screen during
 * setup.
 */
package company.szkj.composition.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import company.szkj.TestSupport;
import company.szkj.composition.R;

/**
 * J56 full-screen pictures (nothing starts the screen, so it is started directly with its extras):
 * a pager of the pictures at the given position; an empty or missing list closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesActivityTest {

    @Test
    public void pagerOfThePicturesAtThePosition() {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(
                "file:///android_asset/p0.png", "file:///android_asset/p1.png", "file:///android_asset/p2.png"));
        // The list has three entries and the position is 2, so the pager should open on the last
        // picture.
        PicturesActivity activity = Robolectric.buildActivity(PicturesActivity.class, pictures(pictures, 2)).setup().get();
        TestSupport.idle();
        ViewPager pager = activity.findViewById(R.id.pictures_pager_pictures);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        Fragment shown = ((ViewPagerAdapter) pager.getAdapter()).getItem(2);
        // The page at the current position must be resumed and show an ImageView, not just exist
        // in the adapter.
        assertTrue(shown.isResumed() && shown.getView() instanceof ImageView);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyOrMissingListClosesTheScreen() {
        // The list is present but empty: zero pictures still closes the screen.
        assertTrue(Robolectric.buildActivity(PicturesActivity.class, pictures(new ArrayList<String>(), 0)).setup().get().isFinishing());
        // This intent carries no extras at all, so the screen reads a missing list.
        assertTrue(Robolectric.buildActivity(PicturesActivity.class, new Intent(RuntimeEnvironment.getApplication(), PicturesActivity.class)).setup().get().isFinishing());
    }

    private static Intent pictures(ArrayList<String> list, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturesActivity.class);
        // The ArrayList goes in as a serializable or string-list extra under "pictures", which the
        // screen reads back.
        intent.putExtra("pictures", list);
        intent.putExtra("position", position);
        return intent;
    }
}
