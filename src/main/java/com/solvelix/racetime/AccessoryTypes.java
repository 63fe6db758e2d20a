package com.solvelix.racetime;

/**
 * Turns the accessory "type" names of sprite animations (.anim "accessories") into ids. A number
 * is its own id, "" is -1 (no type, as Accessory starts), and every other name gets the next free
 * id the first time it is seen, so the same name always gives the same id within a run.
 */
class AccessoryTypes {
    static java.util.HashMap<String, Integer> ids;
    static int nextId;

    public static int parseType(String name) {
        if (name.length() == 0) {
            return -1;
        }
        boolean numeric = true;
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) {
                numeric = false;
                break;
            }
        }
        if (numeric && name.length() < 10) {
            return Integer.parseInt(name);
        }
        if (ids == null) {
            ids = new java.util.HashMap<String, Integer>();
            // Named types are numbered after the range numeric types use.
            nextId = 1000;
        }
        Integer id = ids.get(name);
        if (id == null) {
            id = nextId;
            nextId++;
            ids.put(name, id);
        }
        return id;
    }
}
