package com.zalbenix.utils;

/**
 * Offsets that always resolve to a fixed value.
 */
public abstract class d_2 {

    /**
     * Returns an offset that is not dynamic and always resolves to the given value.
     */
    public static FieldDefs.e_2 a(int value) {
        // The value is fixed when the offset is created; the reader passed to apply or b is never
        // read.
        return new FieldDefs.e_2() {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public Object apply(Object o) {
                return b((BitReader) o);
            }

            public Integer b(BitReader reader) {
                return value;
            }
        };
    }
}
