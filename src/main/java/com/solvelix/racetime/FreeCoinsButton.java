/*
 * Builds a hidden "free_coins" button with a "Free!" caption. A touch with id 1009, the id that
 * setup passes to animate, hides it again, and presses do nothing.
 */
package com.solvelix.racetime;

class FreeCoinsButton extends SceneNode
{
	@Override
	public final int onTouch(int id, EventData contact, EventData seq, EventData source)
	{
		if (id == 1009)
		{
			isEnabled();
		}
		return 0;
	}

	@Override
	public final int onPress(int id, EventData seq, EventData source)
	{
		return 0;
	}

	/**
	 * Hides the button and then reports its visibility, so any caller of this check also hides it.
	 */
	@Override
	public final boolean isEnabled()
	{
		setVisible(false);
		return this.isVisible();
	}

	public final FreeCoinsButton setup(ScenePane scene)
	{
		attach(scene, 8, "free_coins");
		setAnimType(1);
		// Frame index 60 matches the label id that filter and onSpriteSet use for the caption.
		setFrameIndex(60);
		setVisible(false);
		animate(1009);
		return this;
	}

	@Override
	public final UiNode filter(UiNode root, boolean isLarge)
	{
		UiNode node0 = UiNode.createDualLabel(root, -10.0f, -10.0f, 97.0f, 96.0f, 1266, 60, "free_coins", "click", false, 0.0f, false).setEnabled(false).setPivot(0.5f, 0.5f);
		UiNode.createSprite(node0, 0.0f, 2.0f, 97.0f, 96.0f, 0, 60, "Free!", "txt", 25.0f, 16777215, 1, 0, false);
		return node0;
	}

	@Override
	public final int onSpriteSet(Entity sprite)
	{
		sprite.getChild(60, true).setTint(5978629);
		((SelectableButton)ArrayUtil.cast(SelectableButton.class, sprite)).setScale(0.3f);
		return 0;
	}
}
