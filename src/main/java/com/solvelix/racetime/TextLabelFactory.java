/*
 * Popup that describes two custom widget kinds in its template tree and turns them into entities.
 * createLabel and createTitledLabel add child nodes whose type code packs kind 2000 or 2001 with a
 * caller's type, and store non-empty strings in numbered slots. buildElement unpacks the kind and
 * builds a CarView from slot 40 or an AvatarPortrait from slots 4, 5, 18 and 27, and passes any
 * other kind to the parent. The finders look entities up by packing the same kind and type again.
 */
package com.solvelix.racetime;

class TextLabelFactory extends TimedPopup {
   public static UiNode createLabel(UiNode parent, float x, float y, 
			    float width, float height, int index, int type,
			    String value) {
	UiNode result =  parent.createChild(x, y, width, height, index, EventCodes.encode(2000, type), null);
 	// Empty strings are not stored, so buildElement reads them back as its empty default.
 	if (!value.equals("")) 
	    result.setString(40, value);
	// A node with no attributes gets attribute 0 enabled, so every template has at least one.
	if (result.getAttributeCount() == 0)
	    result.enableAttr(0);
	return result;
    } 


    /** The car view template (type 2000) under its other name. */
    public static UiNode carView(UiNode parent, float x, float y, float width, float height, int index, int type, String value) {
	return createLabel(parent, x, y, width, height, index, type, value);
    }

    /**
     * Another name for createLabel; its node is built into a CarView.
     */
    public static UiNode addSprite(UiNode parent, float x, float y, float width, float height, int index, int type, String value) {
	return createLabel(parent, x, y, width, height, index, type, value);
    }

    public static UiNode createTitledLabel(UiNode parent, float x, float y, 
				   float width, float height, int index, int type,
				   String title, String subtitle, 
				   String value, String status) {
	UiNode result =  parent.createChild(x, y, width, height, index, EventCodes.encode(2001, type), null);
 	if (!title.equals("")) 
	    result.setString(4, title);
	if (!subtitle.equals("")) 
	    result.setString(5, subtitle);
	if (!value.equals(""))
	    result.setString(18, value);
	if (!status.equals(""))
	    result.setString(27, status);
	if (result.getAttributeCount() == 0)
	    result.enableAttr(0);
	return result;
    }

   
    @Override
    public final int buildElement(UiNode widget, Entity entity) {
	// The kind chooses the builder, and the index is passed to it as its second argument.
	int type = EventCodes.decodeKind(widget.getTypeCode());
	int data = EventCodes.decodeIndex(widget.getTypeCode());
        if (type == 2000) {
	    CarView.createWithImage(entity, data, widget,
					widget.getString(40, "")).buildElement(widget, entity, this);
	} else if (type == 2001) {
	    // The four slots fill the portrait's first four text arguments, and the fifth is empty.
	    AvatarPortrait.create(entity, data, widget,
					   widget.getString(4, ""),
					   widget.getString(5, ""),
					   widget.getString(18, ""),
					   widget.getString(27, ""), "").buildElement(widget, entity, this);
	} else {
	    super.buildElement(widget, entity);
        }
	return 0;
    }

    public final TextLabelFactory setCaption(String value) {
	super.withName(value);
	return this;
    }

    public final CarView getLabel(int type, boolean id) {
	// Searches the whole rendered popup; findLabel searches only under the given entity.
	return (CarView) ArrayUtil.castTo(CarView.class, getRenderer().findChild(EventCodes.encode(2000, type), id, 0));
    }

    public final CarView findLabel(Entity entity, int type, boolean id) {
	return (CarView) ArrayUtil.castTo(CarView.class, entity.findChild(EventCodes.encode(2000, type), id, 0));
    }

    public final AvatarPortrait getTitledLabel(int type, boolean id) {
	return (AvatarPortrait) ArrayUtil.castTo(AvatarPortrait.class, getRenderer().findChild(EventCodes.encode(2001, type), id, 0));
    }

    /** The car view (2000) and portrait (2001) inside a panel, under RaceScreen's names. */
    public final CarView findSprite(Entity entity, int type, boolean id) {
	return findLabel(entity, type, id);
    }

    public final AvatarPortrait findAvatar(Entity entity, int type, boolean id) {
	return findTitledLabel(entity, type, id);
    }

    public final AvatarPortrait  findTitledLabel(Entity entity, int type, boolean id) {
	return (AvatarPortrait) ArrayUtil.castTo(AvatarPortrait.class, entity.findChild(EventCodes.encode(2001, type), id, 0));
    }

}
