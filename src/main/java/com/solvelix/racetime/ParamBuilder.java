/*
 * Holds a Params object set through a chaining setter and returns it as the property's parameters.
 */
package com.solvelix.racetime;

class ParamBuilder extends Property {
    Params params = null;

    public final ParamBuilder setParams(Params params) {
        this.params = params;
        return this;
    }

    @Override
    final Params getParams() {
        return params;
    }
}
