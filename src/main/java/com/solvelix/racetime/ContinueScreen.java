/*
 * Builds a continue screen whose widgets all use id 40: filter creates a disabled dual label
 * holding a CONTINUE sprite, setLabelText later rewrites that id's text, and onPress logs presses
 * on it.
 */
package com.solvelix.racetime;

class ContinueScreen extends SceneNode {
    @Override public final int onPress(int id, EventData event0, EventData event1) {
		if (id == 40) EventLogger.logEvent(1007, null, null, null);
        return 0;
    }

    public final int setLabelText(String text) {
        Entity spriteChild;

        if ((spriteChild = this.getSprite()) != null) {
            // Looks up the id 40 element that filter created, and skips the update when no sprite
            // is attached.
            spriteChild.findChild(40, true).setText(text);
        }

        return 0;
    }

    public final ContinueScreen setup(ScenePane scene) {
        super.attach(scene, 64, "done");
        setAnimType(5);
        setFrameIndex(40);

        return this;
    }

    @Override public final UiNode filter(UiNode frame, boolean isCenter) {
        UiNode label = UiNode.createDualLabel(
            frame, 0.0F, -1.0F, 640.0F, 100.0F, 324, 40, "button_play", "click", false, 0.0F, true
        ).setEnabled(false);

        UiNode.createSprite(label, 0.0F, 3.0F, 320.0F, 100.0F, 30, 40, "CONTINUE", "hdr", 44.0F, 0xFFFFFF, 0, 0, false);

        return label;
    }
}
