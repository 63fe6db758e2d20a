/*
 * Holds a position and 16 floats, fills them from four column arrays or from JSON, and can build a
 * MapActor from them with createTransform, which release later gives back and clears.
 */
package com.solvelix.racetime;

class TransformState
{
    float x;
    float y;
    float[] coords;
    MapActor transform;

    TransformState()
    {
        this.x = 0.0f;
        this.y = 0.0f;
        this.coords = new float[16];
        this.transform = null;
    }

    // creates a MapActor transform from the current coords and position
    public final int createTransform(MapData mapData, String label)
    {
        this.transform = MapActor.obtain(this.coords, label, mapData, this.x, this.y);
        return 0;
    }

    public final JsonObject toGameHash()
    {
        JsonObject json = (new JsonObject()).init();
        json.put("x", this.x);
        json.put("y", this.y);

        JsonArray coordArray = (new JsonArray()).init();
        int i = 0;
        while (i < 16) {
            coordArray.add(this.coords[i]);
            i++;
        }
        json.putArray("coords", coordArray);
        return json;
    }

    public final TransformState set(float x, float y, float[] col0, float[] col1, float[] col2, float[] col3)
    {
        this.x = x;
        this.y = y;
        int i = 0;
        while (i < 4) {
            // Each group of four holds the i-th entry of col0 to col3, so coords[5] is col1[1];
            // every column needs at least four entries.
            int base = i * 4;
            this.coords[base] = col0[i];
            this.coords[base + 1] = col1[i];
            this.coords[base + 2] = col2[i];
            this.coords[base + 3] = col3[i];
            i++;
        }
        return this;
    }

    public final TransformState fromGameHash(JsonObject json)
    {
        // Missing x or y reads as 1.0, unlike the 0 the constructor uses.
        this.x = json.getFloat("x", 1.0f);
        this.y = json.getFloat("y", 1.0f);

        JsonArray coordArray = json.getArray("coords");
        // Without a "coords" array the existing values stay; with one, any missing index reads as
        // 0.
        if (coordArray != null) {
            int i = 0;
            while (i < 16) {
                this.coords[i] = coordArray.getFloat(i, 0.0f);
                i++;
            }
        }
        return this;
    }

    public final int release()
    {
        if (this.transform != null) {
            this.transform.release();
            this.transform = null;
        }
        return 0;
    }
}
