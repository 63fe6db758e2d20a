/*
 * Plain mutable record of an accessory's type id, pose name and ordering value, filled in by
 * SpriteAnimation.load from one entry of its accessories array; every setter stores the value
 * unchanged and returns 0.
 */
package com.solvelix.racetime;

class Accessory {
    int id;
    String pose;
    int order;

    public Accessory() {
        this.id = -1;
        this.pose = "";
        this.order = 0;
    }

    public final Accessory self() {
        return this;
    }

    public final int setId(int val) {
        this.id = val;
        return 0;
    }

    public final int getId() {
        return this.id;
    }

    public final String getPose() {
        return this.pose;
    }

    public final int setPose(String val) {
        this.pose = val;
        return 0;
    }

    public final int setOrder(int val) {
        this.order = val;
        return 0;
    }

    public final int getOrder() {
        return this.order;
    }
}
