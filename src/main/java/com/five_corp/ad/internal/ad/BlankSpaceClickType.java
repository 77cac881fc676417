/*
 * Turns an integer code from ad data into the action for a click on the ad's blank space, and
 * rejects codes it does not define.
 */
package com.five_corp.ad.internal.ad;

import com.five_corp.ad.internal.ErrorCode;
import com.five_corp.ad.internal.exception.ParseException;

// Designates the type of action executed when an ad is blank space clicked
public enum BlankSpaceClickType {

    NONE(0),

    PAUSE_RESUME(1),

    REDIRECT(2),

    DISPLAY_ELEMENTS(3);

    public final int value;

    BlankSpaceClickType(int value) {
        this.value = value;
    }

    /**
     * Scans the four constants for a matching code; an unknown code such as 4 or -1 throws
     * ParseException carrying that code.
     */
    public static BlankSpaceClickType fromValue(final int value) throws ParseException{
        for (BlankSpaceClickType that: BlankSpaceClickType.values()) {
            if (that.value == value) {
                return that;
            }
        }
        throw new ParseException(ErrorCode.ENUM_UNKNOWN_BLANK_SPACE_CLICK_TYPE,
                value
                );
    }
}
