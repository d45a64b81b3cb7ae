/*
 * Opens ImagePreviewActivity_ on three pictures at position 1 and checks that the pager and the
 * index label agree. It checks again after changing the page.
 */
package sunmi.common.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void opensAtTheGivenPictureAndFollowsSwipes() {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png"));
        Intent intent = ImagePreviewActivity_.intent(RuntimeEnvironment.getApplication())
                .previewList(pictures).currPosition(1).imageSaveName("shop").get();
        ImagePreviewActivity_ activity = Robolectric.buildActivity(ImagePreviewActivity_.class, intent)
                .setup().get();

        TextView index = activity.findViewById(R.id.tvIndex);
        ViewPager pager = activity.findViewById(R.id.vpImage);
        // The position is zero-based while the label is one-based, so item 1 shows 2/3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());

        pager.setCurrentItem(2);
        // The label is read right after setCurrentItem, with no looper idling, so it must update
        // as the pager reports the change.
        assertEquals("3/3", index.getText().toString());
    }
}
