/*
 * Race node that handles the same two widget kinds as the popup factory: kind 2000 templates
 * become CarView entities, kind 2001 templates become AvatarPortrait entities, and other kinds go
 * to the parent's buildElement. Here the titled template also stores a caption in slot 40, and
 * buildElement passes slots 40, 4, 5 and 18 to the portrait.
 */
package com.solvelix.racetime;

class TitledLabelFactory extends RaceNode {
    public static UiNode createLabel(UiNode parent, float x, float y, 
			    float width, float height, int index, int type,
			    String value) {
	UiNode result = parent.createChild(x, y, width, height, index, EventCodes.encode(2000, type), null);
	if (!value.equals(""))
	    result.setString(40, value);
	if (result.getAttributeCount() == 0)
	    result.enableAttr(0);
	return result;
    } 


    public static UiNode createTitledLabel(UiNode parent, float x, float y, 
				   float width, float height, int index, int type,
				   String caption, String title, String subtitle, 
				   String value, String status) {
	UiNode result = parent.createChild(x, y, width, height, index, EventCodes.encode(2001, type), null);
	// The caption shares slot 40 with the car view's value; the kind in the type code tells the
	// two apart.
	if (!caption.equals(""))
	    result.setString(40, caption);
	if (!title.equals(""))
	    result.setString(4, title);
	if (!subtitle.equals(""))
	    result.setString(5, subtitle);
	if (!value.equals(""))
	    result.setString(18, value);
	if (!status.equals(""))
	    result.setString(27, status);
	// An otherwise empty node still gets attribute 0, so it has at least one.
	if (result.getAttributeCount() == 0)
	    result.enableAttr(0);
	return result;
    }

    @Override
    public final int buildElement(UiNode widget, Entity entity) {
	// The decoded index becomes the new entity's second argument.
	int type = EventCodes.decodeKind(widget.getTypeCode());
	int data = EventCodes.decodeIndex(widget.getTypeCode());
	if (type == 2000) {
	    CarView.createWithImage(entity, data, widget, 
					widget.getString(40, "")).buildElement(widget, entity, this);
	} else if (type == 2001) {
	    AvatarPortrait.create(entity, data, widget,
					   widget.getString(40, ""),
					   widget.getString(4, ""),
					   widget.getString(5, ""),
					   widget.getString(18, ""), "").buildElement(widget, entity, this);
	} else {
	    super.buildElement(widget, entity);
        }
	return 0;
    }

    public final TitledLabelFactory setCaption(String value) {
	// Stores the caption through RaceNode.setLabel and returns this for chaining.
	super.setLabel(value);
	return this;
    }

    public final CarView getLabel(int type, boolean id) {
	return (CarView) ArrayUtil.castTo(CarView.class, getRenderer().findChild(EventCodes.encode(2000, type), id, 0));
    }

    public final CarView findLabel(Entity entity, int type, boolean id) {
	return (CarView) ArrayUtil.castTo(CarView.class, entity.findChild(EventCodes.encode(2000, type), id, 0));
    }

    /** The car view template (type 2000) under the garage's name. */
    public static UiNode addCarView(UiNode parent, float x, float y, float width, float height, int index, int type, String value) {
	return createLabel(parent, x, y, width, height, index, type, value);
    }

    /**
     * findCarView searches the rendered node; findCarViewIn searches only under the given entity.
     */
    public final CarView findCarView(int type, boolean id) {
	return getLabel(type, id);
    }

    public final CarView findCarViewIn(Entity entity, int type, boolean id) {
	return findLabel(entity, type, id);
    }

    public final AvatarPortrait getTitledLabel(int type, boolean id) {
	return (AvatarPortrait) ArrayUtil.castTo(AvatarPortrait.class, getRenderer().findChild(EventCodes.encode(2001, type), id, 0));
    }
}
