package com.zalbenix.utils;

/**
 * Converter logic used to determine the start and end bounds of a bitfield.
 */
public abstract class e_2 {

    static {
        FieldDefs.g initial = FieldDefs.g.a;
    }

    /**
     * get the constant field bounds, a bound that is not based on length.
     */
    public static FieldDefs.g a(int bit) {
        return new FieldDefs.g() {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public Object apply(Object o) {
                return b((BitReader) o);
            }

            // A constant bound ignores the reader, so a(12) yields 12 for every input.
            public Integer b(BitReader reader) {
                return bit;
            }
        };
    }

    /**
     * This returns a field whose position is determined by totalling the offset and the length of the field.
     * @param field fieldDef to use
     * @return the bounds provider
     */
    public static FieldDefs.g b(FieldDefs field) {
        return new FieldDefs.f_2() {
            @Override
            public boolean a() {
                // Dynamic exactly when the given field is, since its end is computed from that
                // field's own offset and length.
                return field.isDynamic();
            }

            @Override
            public Integer c(BitReader reader) {
                // End bit is offset plus length: a field at offset 10 with length 6 ends at 16.
                return field.getLength(reader) + field.getOffset(reader);
            }
        };
    }

    /**
     * This is the end location of the previous field, used to pinpoint the start of a field
     * @param field fieldDef to use
     * @return the bounds provider
     */
    public static FieldDefs.g c(FieldDefs field) {
        return new FieldDefs.f_2() {
            @Override
            public boolean a() {
                // Precondition: field must not be the first FieldDefs constant, because ordinal 0
                // would index -1 and throw ArrayIndexOutOfBoundsException.
                return FieldDefs.values()[field.ordinal() - 1].isDynamic();
            }

            @Override
            public Integer c(BitReader reader) {
                // Relies on FieldDefs declaration order matching bit order, so this field starts
                // where the previous constant ends.
                FieldDefs previousField = FieldDefs.values()[field.ordinal() - 1];
                return previousField.getLength(reader) + previousField.getOffset(reader);
            }
        };
    }
}
