/*
 * Restart button scene node: filter builds a disabled 640 by 182 base with a 70 by 70 icon frame
 * carrying the restart icon and click labels, onSpriteSet scales child 30 to 0.3, and a press with
 * event 30 logs code 1006.
 */
package com.solvelix.racetime;

class RestartButtonLayer extends SceneNode
{
    @Override
    public final int onPress(int event, EventData data, EventData extra)
    {
        if (event == 30) {
            EventLogger.log(1006, null, null, null);
        }
        return 0;
    }

    @Override
    public final int onSpriteSet(Entity node)
    {
        Entity child = node.getChild(30, true);
        child.setScale(0.3f);
        return 0;
    }

    @Override
    public final UiNode filter(UiNode node, boolean invert)
    {
        UiNode base = UiNode.createPlain(node, 0.0f, 0.0f, 640.0f, 182.0f, 1730, 30).setEnabled(false);
        UiNode iconFrame = UiNode.createPlain(base, 5.0f, 90.0f, 70.0f, 70.0f, 746, 30);

        UiNode withLabel = UiNode.createDualLabel(iconFrame, 0.0f, 0.0f,
            70.0f, 70.0f, 0, 30, "restart_icon", "click", false, 0.0f, false);

        return withLabel.setPivot(0.5f, 0.5f);
    }

    public final RestartButtonLayer init(ScenePane scenePane)
    {
        // The frame index 30 is the same value used above for the event, the child lookup and the
        // last argument of each UiNode call.
        super.attach(scenePane, 32, "restart");
        this.setAnimType(2);
        this.setFrameIndex(30);
        return this;
    }
}
