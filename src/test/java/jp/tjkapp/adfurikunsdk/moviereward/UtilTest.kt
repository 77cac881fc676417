/*
 * Checks Util's size helpers with worked values. convertNativeAdSize16_9 and 9_16 fit a box of
 * that ratio inside the given size. createViewHolder falls back to fixed sizes. The dp and px
 * conversions run at xhdpi, where density is 2.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun nativeAdSizesKeepTheSideThatFits() {
        // 1920x540 is too wide, so the height stays and the width becomes 540*16/9 = 960;
        // 1280x1280 keeps the width and the height becomes 1280*9/16 = 720.
        assertArrayEquals(intArrayOf(960, 540), Util.convertNativeAdSize16_9(1920, 540))
        assertArrayEquals(intArrayOf(1280, 720), Util.convertNativeAdSize16_9(1280, 1280))
        // 1080*9/16 = 607.5 comes out as 607, so the fraction is dropped; for 450x2000 the height
        // becomes 450*16/9 = 800.
        assertArrayEquals(intArrayOf(607, 1080), Util.convertNativeAdSize9_16(1080, 1080))
        assertArrayEquals(intArrayOf(450, 800), Util.convertNativeAdSize9_16(450, 2000))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun viewHolderFallsBackPerSideWithAContextAndWhollyWithout() {
        // A width of 0 falls back to 320 while the given height of 300 stays; with no context,
        // both sides fall back, to 480x270.
        val holder = Util.createViewHolder(context, 0, 300)
        assertEquals(320, holder.width)
        assertEquals(300, holder.height)
        val fixed = Util.createViewHolder(null, 100, 100)
        assertEquals(480, fixed.width)
        assertEquals(270, fixed.height)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dpToPxTruncatesAndPxToDpRounds() {
        // 50 dp times 2 gives 100 px; with no context the result is 0; 101 px over 2 is 50.5,
        // which rounds to 51.
        assertEquals(100, Util.convertDpToPx(context, 50))
        assertEquals(0, Util.convertDpToPx(null, 50))
        assertEquals(51, Util.convertPxToDp(context, 101))
    }
}
