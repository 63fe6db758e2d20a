/*
 * Holds one map object definition read from JSON: placement flags, start-scale range, its visuals,
 * and a derived box, pivot and fit scale. load fills every field, scaling each visual by this
 * object's scale. It then measures the visuals around the origin and calls updateComponents on
 * each registered actor so their views can rebuild. onAdded and onRemoved keep that actor map
 * keyed by serial, so an actor only receives reloads between those two calls. A null object leaves
 * every field unchanged.
 */
package com.solvelix.racetime;

class MapObject {
    /**
     * Set by load on non-null data; the registry clears it before a reload to find definitions the
     * new data no longer contains.
     */
    boolean loaded = false;
    int zOrder = 0;
    int rotateMode = 0;
    boolean gridLocked = false;
    boolean angleLocked = false;
    float scale = 0.0F;
    float minStartScale = 0.0F;
    float maxStartScale = 0.0F;
    float exclusiveZone = 0.0F;
    ElementList visuals = new ElementList().init();
    float width = 0.0F;
    float height = 0.0F;
    float pivotX = 0.0F;
    float pivotY = 0.0F;
    float fitScale = 0.0F;
    /**
     * Actors keyed by serial; load calls updateComponents on each of them after the derived fields
     * are recomputed.
     */
    ListenerMap listeners = new ListenerMap().init();
    String name = "";

    public final int onRemoved(MapActor actor) {
        this.listeners.remove(actor.serial);
        return 0;
    }

    public final int onAdded(MapActor actor) {
        this.listeners.put(actor.serial, actor);
        return 0;
    }

    public final MapObject setName(String name) {
        this.name = name;
        return this;
    }

    public final int load(JsonObject obj) {
        if (obj != null) {
            this.loaded = true;
            this.zOrder = obj.getInt("zOrder", 0);
            this.rotateMode = obj.getInt("rotateMode", 0
            );
            this.gridLocked = obj.getBool("gridLocked", false
            );
            this.angleLocked = obj.getBool("angleLocked", false
            );
            this.scale = obj.getFloat("scale", 1.0F);
            this.minStartScale = obj.getFloat("minStartScale", 1.0F
            );
            this.maxStartScale = obj.getFloat("maxStartScale", 1.0F
            );
            this.exclusiveZone = obj.getFloat("exclusiveZone", 0.0F
            );
            // Cleared first so a reload replaces the visuals instead of appending to them.
            this.visuals.clear();
            JsonObject objData = obj.getObject("visuals");
            if (objData != null) {
                DrawableQueue arrObj = objData.getArray().iterator();

                while (arrObj.hasNext()) {
                    JsonValue value = arrObj.next();
                    // Each visual's size, offset, scale and parallax are multiplied by this
                    // object's scale, so scale has to be read before this loop.
                    this.visuals.add(new MapObjectVisual().parseFrom((JsonObject) ArrayUtil.cast(JsonObject.class, value), this.scale));
                }
            }

            // Bounding box of all visuals around the object's origin
            float left = 999.0F;
            float top = 999.0F;
            float right = -999.0F;
            float bottom = -999.0F;
            ElementIterator it = this.visuals.iterator();

            while (it.hasNext()) {
                MapObjectVisual visual = it.next();
                // Visuals are centred on their x and y, so half the width and height is subtracted
                // for one edge and added for the other.
                float x = visual.x - visual.width * 0.5F;
                float y = visual.y - visual.height * 0.5F;
                float xBound = visual.x + visual.width * 0.5F;
                float yBound = visual.y + visual.height * 0.5F;
                if (x < left) {
                    left = x;
                }

                if (y < top) {
                    top = y;
                }

                if (xBound > right) {
                    right = xBound;
                }

                if (yBound > bottom) {
                    bottom = yBound;
                }
            }

            // With no visuals the box stays at 999 and -999, giving a width of -1998, which the
            // clamp below turns into 20.
            this.width = right - left;
            this.height = bottom - top;
            // A side under 20 becomes 20, centred on the origin, so its pivot comes out as 10 / 20
            // = 0.5.
            if (this.width < 20.0F) {
                this.width = 20.0F;
                left = -10.0F;
            }

            if (this.height < 20.0F) {
                this.height = 20.0F;
                top = -10.0F;
            }

            // Pivot is the origin's fraction across the box; e.g. left -10 and width 40 give
            // pivotX 0.25.
            this.pivotX = -left / this.width;
            this.pivotY = -top / this.height;
            // Extent is the farther distance from pivot to edge: pivotX 0.25 with width 40 gives
            // 40 * 0.75 = 30.
            float extentX = this.width * MathUtil.choose(this.pivotX < 0.5F, 1.0F - this.pivotX, this.pivotX);
            float extentY = this.height * MathUtil.choose(this.pivotY < 0.5F, 1.0F - this.pivotY, this.pivotY);
            // fitScale keeps the larger of the two extents.
            this.fitScale = MathUtil.choose(extentX > extentY, extentX, extentY);
            EntryIterator entries = this.listeners.values().iterator();

            while (entries.hasNext()) {
                // Runs only after every derived field is set, so listeners see the new size and
                // pivot.
                entries.next().updateComponents();
            }
        }

        return 0;
    }
}
