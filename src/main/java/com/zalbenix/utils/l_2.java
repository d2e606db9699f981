/*
 * Memoizes resolver results per field for one BitReader; a and b each keep their own map, and
 * fields that are not dynamic are resolved fresh on every call.
 */
package com.zalbenix.utils;

import java.util.EnumMap;
import java.util.function.Function;

/**
 * Caches dynamic offset results to avoid multiple resolutions.
 */
class l_2 {
    private final EnumMap<FieldDefs,Integer> b = new EnumMap<>(FieldDefs.class), c = new EnumMap<>(FieldDefs.class);
    private final BitReader reader;

    public l_2(BitReader reader) {
        this.reader = reader;
    }

    private Integer resolve(FieldDefs f, EnumMap<FieldDefs, Integer> cache, Function<BitReader, Integer> resolver) {

        //not dynamic, skip full logic
        if(!f.isDynamic()) return resolver.apply(reader);

        Integer offset = cache.get(f);
        // A resolver that returns null is never effectively cached, since null reads as a miss and
        // is recomputed on the next call.
        if (offset == null) {
            offset = resolver.apply(reader);
            cache.put(f, offset);
        }

        return offset;
    }

    public Integer a(FieldDefs f, Function<BitReader, Integer> resolver) {
        return resolve(f, b, resolver);
    }

    public Integer b(FieldDefs f, Function<BitReader, Integer> resolver) {
        return resolve(f, c, resolver);
    }
}
