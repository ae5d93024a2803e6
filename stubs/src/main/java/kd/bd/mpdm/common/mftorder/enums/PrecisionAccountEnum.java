// Stand-in for the mpdm module's precision algorithm codes: 1 rounds half up, 2 truncates, 3 rounds up.
package kd.bd.mpdm.common.mftorder.enums;

import java.math.RoundingMode;

public enum PrecisionAccountEnum {
    HALF_UP(1, RoundingMode.HALF_UP),
    DOWN(2, RoundingMode.DOWN),
    UP(3, RoundingMode.UP);

    private final int value;
    private final RoundingMode mode;

    PrecisionAccountEnum(int value, RoundingMode mode) {
        this.value = value;
        this.mode = mode;
    }

    /** The rounding mode of the code; null for an unknown code. */
    public static RoundingMode getEnumByVal(int value) {
        for (PrecisionAccountEnum e : values()) {
            if (e.value == value) {
                return e.mode;
            }
        }
        return null;
    }
}
