/*
 * Checks under Robolectric that DynamicHeightImageView sets its height to its width times the
 * ratio when the ratio is positive, and otherwise measures like a plain ImageView.
 */
package com.midevex.mentraditionaldresses;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicHeightImageViewTest {

    @Test
    public void heightIsWidthTimesRatioAboveZeroElseMeasuredAsImageView() {
        DynamicHeightImageView view = new DynamicHeightImageView(RuntimeEnvironment.getApplication());
        int width = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY);

        view.setHeightRatio(1.5);
        view.measure(width, height);
        assertEquals(200, view.getMeasuredWidth());
        // The exact width of 200 times the ratio 1.5 gives 300, which overrides the exact height
        // spec of 80.
        assertEquals(300, view.getMeasuredHeight());

        view.setHeightRatio(0);
        view.measure(width, height);
        // With a ratio of 0 the exact height spec of 80 is kept.
        assertEquals(80, view.getMeasuredHeight());
    }
}
