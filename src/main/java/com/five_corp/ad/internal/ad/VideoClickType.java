/*
 * Maps integer codes from ad data to the action for a click on the ad's video, using the same four
 * codes as BlankSpaceClickType.
 */
package com.five_corp.ad.internal.ad;

import com.five_corp.ad.internal.ErrorCode;
import com.five_corp.ad.internal.exception.ParseException;

// Designates the type of action executed when an ad is video clicked
public enum VideoClickType {
    NONE(0),
    PAUSE_RESUME(1),
    REDIRECT(2),
    DISPLAY_ELEMENTS(3);

    public final int value;

    VideoClickType(int value) {
        this.value = value;
    }

    /**
     * Returns the constant whose code matches; any code outside 0 to 3 throws ParseException
     * carrying that code.
     */
    public static VideoClickType fromValue(final int value) throws ParseException{
        for (VideoClickType that: VideoClickType.values()) {
            if (that.value == value) {
                return that;
            }
        }
        throw new ParseException(ErrorCode.ENUM_UNKNOWN_VIDEO_CLICK_TYPE,
                value
        );
    }
}
