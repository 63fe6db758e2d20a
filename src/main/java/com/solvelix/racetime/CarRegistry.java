/*
 * Keeps one shared registry of CarData, indexed by JSON key, by car id and by position, and
 * answers static lookups through it. init stores the instance and then either listens on a remote
 * database path, whose results arrive in onResult, or parses a local JSON file. Both routes end in
 * loadCars. loadCars updates known cars in place, adds new ones, rebuilds the positional list from
 * the name map, then marks the registry loaded and refreshes dependent data. Every lookup returns
 * null until an instance exists.
 */
package com.solvelix.racetime;

class CarRegistry implements ResultCallback
{
    static CarRegistry instance = null;
    static boolean loaded = false;
    boolean remote = false;
    ClearableStringComparator carsByName = new ClearableStringComparator().init();
    IntDifferenceHb carsById = new IntDifferenceHb().reset();
    CarDataStack carsByIndex = new CarDataStack().self();

    public static CarData findCarByName( String name, boolean useDefault )
    {
        CarData result = null;
        if (instance != null)
        {
            result = instance.carsByName.get( name );
            // With useDefault, an unknown name falls back to the first entry of the name map.
            if (useDefault && result == null)
                result = instance.carsByName.first();
        }
        return result;
    }

    public static boolean isLoaded() { return loaded; }

    public static int getCarCount()
    {
        return instance != null ? instance.carsByName.size() : 0;
    }

    public static CarData findCarByIndex( int index )
    {
        CarData result = null;
        if (instance != null)
        {
            result = instance.carsByIndex.get( index );
            // Unlike the name and id lookups, a miss here always falls back to the first car, with
            // no flag to turn that off.
            if (result == null)
                result = instance.carsByIndex.first();
        }
        return result;
    }

    public final int loadCars( JsonObject obj )
    {
        if (obj != null)
        {
            KeyIterator itr = obj.keys().iterator();
            while (itr.hasNext())
            {
                String key = itr.next();
                CarData car = carsByName.get( key );
                // A known key is reloaded into the same object, so references held elsewhere see
                // the new values.
                if (car != null)
                {
                    car.load( obj.getObject( key ) );
                }
                else
                {
                    CarData newCar = new CarData().setImagePath( key );
                    newCar.load( obj.getObject( key ) );
                    carsByName.put( key, newCar );
                    carsById.put( newCar.carId, newCar );
                }
            }
            // Rebuilt after every batch, so index order follows the order of the name map's
            // values.
            carsByIndex.clear();
            carsByIndex.pushTail( carsByName.values( false ), 0 );
        }
        // The flag and the follow-up refreshes run even when obj is null.
        loaded = true;
        CarSetRegistry.initialize( remote );
        GarageStats.refreshUnlockedCars();
        return 0;
    }

    @Override
    public final int onResult( QueryRegistry registry, int code, String msg, Transaction task )
    {
        // Only the snapshot from getTask(-1) is used; a null snapshot leaves the registry
        // unchanged.
        DataSnapshot snapshot = task.getTask( -1 );
        if (snapshot != null)
            loadCars( snapshot.getValue() );
        return 0;
    }

    public final CarRegistry init( boolean remote )
    {
        instance = this;
        this.remote = remote;
        if (remote)
            FirebaseRoot.getDatabase().child( "app/cars/" ).query().listen( "value", this, null, 0 );
        else
        {
            loadCars( new JsonObject().parse( App.loadText( "data/cars.json" ) ) );
        }
        return this;
    }

    public static int ensureLoaded( boolean remote )
    {
        // The registry is created only once; later calls do nothing, whatever remote is.
        if (instance == null)
            new CarRegistry().init( remote );
        return 0;
    }

    public static CarData findCarById( int id, boolean useDefault )
    {
        CarData result = null;
        if (instance != null)
        {
            result = instance.carsById.get( id );
            if (useDefault && result == null)
                result = instance.carsByIndex.first();
        }
        return result;
    }
}
