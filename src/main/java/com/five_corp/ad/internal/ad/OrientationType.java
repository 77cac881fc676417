/*
 * Maps integer codes 0 to 3 to orientation modes, such as fixing to landscape or following the
 * device.
 */
package com.five_corp.ad.internal.ad;

import com.five_corp.ad.internal.ErrorCode;
import com.five_corp.ad.internal.exception.InternalException;

public enum OrientationType {
    FIX_TO_CURRENT_ORIENTATION(0),
    FIX_TO_LANDSCAPE(1),
    FIX_TO_PORTRAIT(2),
    FOLLOW_TO_DEVICE_ORIENTATION(3);

    public final int value;
    OrientationType(int i) {
        this.value = i;
    }
    /**
     * Scans the four constants in order; e.g. fromValue(2) returns FIX_TO_PORTRAIT, while
     * fromValue(4) throws InternalException with ENUM_UNKNOWN_ORIENTATION_TYPE and 4.
     */
    public static OrientationType fromValue(int v) throws InternalException {
        for (OrientationType t : OrientationType.values()) {
            if (t.value == v) {
                return t;
            }
        }
        throw new InternalException(ErrorCode.ENUM_UNKNOWN_ORIENTATION_TYPE, v);
    }
}
