/*
 * Keeps layouts by name so each .anim file is parsed only once; initCache must run before
 * getOrLoad, and every caller asking for the same name gets the same cached object.
 */
package com.solvelix.racetime;

class LayoutCache {
    static ResettableStringComparator cache = null;

    public static int initCache() {
        cache = new ResettableStringComparator().init();
        return 0;
    }

    public static LayoutSize getOrLoad(String name) {
        LayoutSize layout = cache.get(name);
        if (layout == null) {
            layout = new LayoutSize().load(name);
            cache.put(name, layout);
        }
        return layout;
    }
}
