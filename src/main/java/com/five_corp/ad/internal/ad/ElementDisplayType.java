/*
 * Maps integer codes from ad data to whether an element is always shown or shown only after a tap.
 */
package com.five_corp.ad.internal.ad;

import com.five_corp.ad.internal.ErrorCode;
import com.five_corp.ad.internal.exception.ParseException;

public enum ElementDisplayType {
    // Element is always shown
    ALWAYS(1),
    // Element is displayed on tap
    ON_TAP(2);

    public final int value;

    ElementDisplayType(int value) {
        this.value = value;
    }

    /**
     * Codes start at 1, so 0, like any other unknown code, throws ParseException carrying that
     * value.
     */
    public static ElementDisplayType fromValue(final int value) throws ParseException{
        for (ElementDisplayType that: ElementDisplayType.values()) {
            if (that.value == value) {
                return that;
            }
        }
        throw new ParseException(ErrorCode.ENUM_UNKNOWN_ELEMENT_DISPLAY_TYPE,
                value
        );
    }
}
