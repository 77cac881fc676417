/*
 * Maps integer codes 0 to 9 to element placements; fromValue scans values() for the constant whose
 * value matches.
 */
package com.five_corp.ad.internal.ad;

import com.five_corp.ad.internal.ErrorCode;
import com.five_corp.ad.internal.exception.InternalException;

public enum ElementPosition {
    NONE(0),
    TOP_LEFT(1),
    TOP_RIGHT(2),
    BOTTOM_LEFT(3),
    BOTTOM_RIGHT(4),
    TOP_CENTER(5),
    MIDDLE_LEFT(6),
    MIDDLE_CENTER(7),
    MIDDLE_RIGHT(8),
    BOTTOM_CENTER(9);
    public final int value;
    ElementPosition(int i) {
        this.value = i;
    }
    public static ElementPosition fromValue(int v) throws InternalException {
        for (ElementPosition p : values()) {
            if (p.value == v) {
                return p;
            }
        }
        // Reached only when no constant matches; e.g. fromValue(7) returns MIDDLE_CENTER, while
        // fromValue(10) ends here and passes along the offending code.
        throw new InternalException(ErrorCode.ENUM_UNKNOWN_ELEMENT_POSITION, v);
    }
}
