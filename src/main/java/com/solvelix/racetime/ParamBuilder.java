package com.solvelix.racetime;

class ParamBuilder {
    ParamSet params = null;

    public final ParamBuilder setParams(ParamSet params) {
        // Stores the reference and returns this so calls can be chained.
        this.params = params;
        return this;
    }
}
