/*
 * Scene node for a gumball prize that is unlocked while GarageStats reports full energy.
 * refreshState keeps the unlocked flag in step with that check and runs on every update and on
 * each activation change, so a change made while inactive is picked up. Once unlocked, onUpdate
 * counts down and shakes child anim 130, first after 2 seconds and then every 10. Presses on 130
 * are logged only while unlocked.
 */
package com.solvelix.racetime;

// /////////////////////////////////////////////////////////////////////////////
// Class: Gumball machine prize
// /////////////////////////////////////////////////////////////////////////////

class GumballPrize extends SceneNode {

	// member data
	boolean unlocked = false;
	float countdown = 0.0f;

	// ///////////////////////////////////////////////////////////////////////////
	// State refresh (unlocking prize)
	// ///////////////////////////////////////////////////////////////////////////
	
	public final int refreshState() {
		// Only a change of state acts here; a locked-to-unlocked transition schedules the first
		// shake 2 seconds out, while relocking leaves countdown as it is.
		if (unlocked != GarageStats.hasFullEnergy()) {
			unlocked = GarageStats.hasFullEnergy();
			if (unlocked)
				countdown = 2.0f;
		}
		return 0;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Updating and drawing
	// ///////////////////////////////////////////////////////////////////////////
	
	@Override
	public final int onUpdate(float timePassed) {
		refreshState();
		if (unlocked) {
			// Example: just unlocked with countdown 2.0 and 0.5-second steps, the shake fires on
			// the fourth update and countdown resets to 10.
			countdown -= timePassed;
			if (countdown <= 0.0f) {
				
				// shake the gumball
				Entity entity = getSprite();
				SelectableButton animAction = entity.getChildAnim(130, true);
				animAction.shake("", 0.1f, 0.05f);
				
				countdown = 10.0f;
			}
		}
		return 0;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Triggering
	// ///////////////////////////////////////////////////////////////////////////
	
	@Override
	public final int onPress(int index, EventData ev1, EventData ev2) {
		if (index == 130) {
			if (unlocked)
				EventLogger.log(1014, null, null, null);
		}
		return 0;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Sprite Creation
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public final int onSpriteSet(Entity entity) {
		SelectableButton animAction = entity.getChildAnim(130, true);
		animAction.setScale(0.3f);
		return 0;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Activation
	// ///////////////////////////////////////////////////////////////////////////
	
	@Override
	public final int onActiveChanged(boolean isActive) {
		refreshState(); // check if state changed while inactive
		return 0;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Build Ui hierarchy
	// ///////////////////////////////////////////////////////////////////////////
	
	@Override
	public final UiNode filter(UiNode ui, boolean isPrevious) {
		// The plain root is disabled, and the gumball button sits at x 20, y 324, 70 by 70, on
		// layer 10.
		UiNode root = UiNode.createPlain(ui, 0.0f, 0.0f, 640.0f, 300.0f, 1884, 130).setEnabled(false);
		UiNode.createDualLabel(root, 20.0f, 324.0f, 70.0f, 70.0f, 1396, 130, "button_gumball", "click", false, 0.0f, false).setLayer(10);
		return root;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Creation
	// ///////////////////////////////////////////////////////////////////////////

	public final GumballPrize initWithPrize(ScenePane pane) {
		super.attach(pane, 512, "prize");
		setAnimType(1);
		setFrameIndex(130);
		return this;
	}
}
