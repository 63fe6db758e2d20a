/*
 * Extends StringList with joining of its elements and an equality test built on String.compareTo.
 */
package com.solvelix.racetime;

class FormattingEqualityStringList extends StringList {
    public final FormattingEqualityStringList reset () {
        super.self();
        return this;
    }
    /**
     * Joins the elements returned by toArray(), putting the separator between neighbours.
     */
    public final String join (String separator) {
        return ArrayUtil.join(separator, toArray());
    }
    @Override
    public final boolean sameString (String left, String right) {
        return 0==left.compareTo(right);
    }

    // reset under the name the callers use
    @Override
    public final FormattingEqualityStringList init () {
        return reset();
    }
}
