/*
 * Holds one car's display, sound and visual-part settings, filled from a JSON object by load.
 * Positions read in load are multiplied by the object's scale, and each entry of the visuals
 * object becomes a part definition built with that same scale.
 */
package com.solvelix.racetime;

class CarData
{
    int carId = 0;
    String displayName = "";
    float scale = 0.0f;
    int displayX = 0;
    int displayY = 0;
    float startingLineY = 0.0f;
    String thrustSound = "";
    int rarity = 0;
    float smoothing = 0.0f;
    ObjectList visuals = new ObjectList().init();
    String visualsPath = "";
    float soundLength = 0.0f;
    String themeSound = "";
    String imagePath = "";
    CarSet physics = null;
    int minMass = 10000;
    int maxMass = 17000;
    int maxPower = 32000;
    int minPower = 8000;

    public final float getMaxTurnRate() { return 30.0f; }
    public final float getMaxAccel() { return 50.0f; }
    public final int getDefaultHeat() { return 3000; }
    public final int getDefaultRpm() { return 5000; }

    public final CarData setImagePath( String path ) { imagePath = path; return this; }

    public final int load( JsonObject obj )
    {
        carId = obj.getInt( "id", 0 );
        displayName = obj.getString( "displayName", "" );
        scale = obj.getFloat( "scale", 1.0f );
        // Offsets are scaled as they load: displayX 40 with scale 1.5 gives 60, and the int cast
        // truncates, so 41 gives 61 rather than 61.5.
        displayX = (int)(obj.getInt( "displayX", 0 ) * scale);
        displayY = (int)(obj.getInt( "displayY", 0 ) * scale);
        startingLineY = obj.getInt( "startingLineY", 0 ) * scale;
        thrustSound = obj.getString( "thrustSound", "thrust" );
        themeSound = obj.getString( "themeSound", "" );
        rarity = obj.getInt( "rarity", 5 );
        smoothing = obj.getFloat( "smoothing", 0.3f );
        // The list is cleared first so that a second load replaces the parts instead of adding to
        // them.
        visuals.clear();
        JsonObject visualsObj = obj.getObject( "visuals" );
        if (visualsObj != null)
        {
            DrawableQueue queue = visualsObj.values().iterator();
            while (queue.hasMore())
            {
                JsonValue value = queue.nextItem();
                visuals.add( new CarPartDef().loadWithScale(
                        (JsonObject)ArrayUtil.castTo( JsonObject.class, value ), scale ) );
            }
        }
        // While visualsPath is empty this is skipped and soundLength keeps its previous value.
        if (visualsPath.length() != 0)
        {
            soundLength = ResourceManager.getTexture( visualsPath, false, true ).getLength();
        }
        return 0;
    }
}
