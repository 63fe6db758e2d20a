/*
 * Holds a sprite animation definition: anchor, scale, base image names, a base-to-replacement
 * image map and accessory entries. load takes a parsed JSON definition, or reads and parses
 * name.anim itself when given null; loadAndGet is the chaining form. Lookups by index and by
 * accessory id read what load stored.
 */
package com.solvelix.racetime;

class SpriteAnimation {
    String name;
    int anchorX;
    int anchorY;
    float scaleX;
    float scaleY;
    FormattingEqualityStringList baseImages;
    IdSet replacements;
    AccessoryList accessories;

    public SpriteAnimation() {
        this.name = "";
        this.anchorX = 0;
        this.anchorY = 0;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.baseImages = new FormattingEqualityStringList().init();
        this.replacements = new IdSet().init();
        this.accessories = new AccessoryList().self();
    }

    /**
     * A second call appends to the existing lists rather than replacing them.
     */
    public final int load(String name, JsonObject def) {
        this.name = name;

        // A null def is loaded from the file; if parsing then yields null, the optInt calls below
        // throw.
        if (def == null) {
            String data = App.readText(name + ".anim");
            def = new JsonObject().parse(data);
        }

        this.anchorX = def.optInt("anchorX", 0);
        this.anchorY = def.optInt("anchorY", 0);
        // Missing scales default to 0 here, unlike the constructor's 1.
        this.scaleX = def.optFloat("scaleX", 0.0F);
        this.scaleY = def.optFloat("scaleY", 0.0F);

        JsonArray baseImagesArr = def.getArray("baseImages");
        if (baseImagesArr != null) {
            int count = baseImagesArr.size();
            for (int i = 0; i < count; i++) {
                // Base images keep array order, which getBaseImage indexes into.
                this.baseImages.add(baseImagesArr.getString(i, ""));
            }
        }

        JsonArray replArr = def.getArray("replacementImages");
        if (replArr != null) {
            int count = replArr.size();
            for (int i = 0; i < count; i++) {
                JsonObject rep = replArr.getObject(i);
                // Replacement entries without a base key are skipped; a missing replacement maps
                // the base to an empty name.
                if (rep.hasKey("base")) {
                    this.replacements.put(rep.optString("base", ""), rep.optString("replacement", ""));
                }
            }
        }

        JsonArray accArr = def.getArray("accessories");
        if (accArr != null) {
            int count = accArr.size();
            for (int i = 0; i < count; i++) {
                JsonObject acc = accArr.getObject(i);
                Accessory accessory = new Accessory().self();
                // Type strings are turned into ids by AccessoryTypes.parseType; entries keep file
                // order, so getAccessoryById returns the first one with a matching id.
                accessory.setId(AccessoryTypes.parseType(acc.optString("type", "")));
                accessory.setPose(acc.optString("pose", ""));
                accessory.setOrder(acc.optInt("order", 0));
                this.accessories.add(accessory);
            }
        }

        return 0;
    }

    public final SpriteAnimation loadAndGet(String name, JsonObject def) {
        this.load(name, def);
        return this;
    }

    public final int getBaseImageCount() {
        return this.baseImages.size();
    }

    public final String getBaseImage(int index) {
        // An out-of-range index yields an empty name instead of throwing.
        if (index < 0 || index >= this.baseImages.size()) {
            return "";
        }
        return this.baseImages.get(index);
    }

    public final Accessory getAccessoryById(int id) {
        int count = this.accessories.size();
        for (int i = 0; i < count; i++) {
            Accessory accessory = this.accessories.get(i);
            if (accessory.getId() == id) {
                return accessory;
            }
        }
        return null;
    }
}
