package app.player;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import app.player.model.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The SDK's cover drawable: orientation from the angle, colours with or without '#'. */
@RunWith(RobolectricTestRunner.class)
public class GradientDrawableTest {

    @Test
    public void orientationFollowsTheAngleAndColoursParseWithOrWithoutHash() {
        int[] angles = {0, 45, 90, 135, 180, 225, 270, 315, 405, -90};
        Orientation[] expected = {Orientation.LEFT_RIGHT, Orientation.BL_TR, Orientation.BOTTOM_TOP,
                Orientation.BR_TL, Orientation.RIGHT_LEFT, Orientation.TR_BL, Orientation.TOP_BOTTOM,
                Orientation.TL_BR, Orientation.BL_TR, Orientation.TL_BR};
        for (int i = 0; i < angles.length; i++) {
            assertEquals("angle " + angles[i], expected[i], cover("D0021B", angles[i]).getOrientation());
        }
        // Only multiples of 45 make a drawable.
        assertNull(PlayerFacade.createGradientDrawable("D0021B", 30, null, 8, null));

        GradientDrawable single = cover("D0021B", 0);
        assertEquals(0xFFD0021B, single.getColor().getDefaultColor());
        assertEquals(64, single.getIntrinsicWidth());
        assertEquals(100, single.getIntrinsicHeight());
        assertEquals(8f, single.getCornerRadius(), 0f);
        assertArrayEquals(new int[]{0x80FF0000, 0xFF00FF00, 0xFF0000FF},
                cover("#80FF0000,00FF00,#0000FF", 90).getColors());
    }

    private static GradientDrawable cover(String colours, int angle) {
        return (GradientDrawable) PlayerFacade.createGradientDrawable(colours, angle, null, 8, new Size(64, 100));
    }
}
