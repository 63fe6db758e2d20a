/*
 * Scene node named "back" that builds a disabled 640x182 backdrop holding a 70x70 button with a
 * centred icon label. When its sprite is set it shrinks its type-20 child to 0.3 scale, and a
 * press of button 0x14 records event 1005.
 */
package com.solvelix.racetime;

class BackButton extends SceneNode {

    public final BackButton setup(ScenePane scene) {
	super.attach(scene, 0x10, "back");
	setAnimType(2);
	setFrameIndex(20);
	return this;
    }

    @Override
    public final UiNode filter(UiNode viewer, boolean levels) {
	UiNode background = UiNode.createPlain(viewer, 0, 0, 640, 182, 1730, 20).setEnabled(false);
	UiNode button = UiNode.createPlain(background, 5, 5, 70, 70, 746, 20);
	// The pivot of 0.5, 0.5 puts the icon's anchor at its centre inside the 70x70 button.
	return UiNode.createDualLabel(button, 0, 0, 70, 70, 0, 20, "back_icon", "click", false, 0, false).setPivot(0.5f, 0.5f);
    }
 
    @Override
    public final int onSpriteSet(Entity entity) {
	entity.findChildByType(20, true).setScale(0.3f);
	return 0;
    }

    @Override
    public final int onPress(int whichButton, EventData wrapper, EventData poly) {
	if (whichButton == 0x14)
	    EventLogger.record(1005, null, null, null);
	return 0;
    }
}
