package com.solvelix.racetime;

// /////////////////////////////////////////////////////////////////////////////
// Class: Race Tutorial
// /////////////////////////////////////////////////////////////////////////////

class RaceTutorial extends RaceNode {
	
	// member data
	Entity prompt = null;
	float autoStartTimer = 0.0f;
	boolean started = false;
	
	// ///////////////////////////////////////////////////////////////////////////
	// Build UI
	// ///////////////////////////////////////////////////////////////////////////

	public final int buildScreen() {
		
		// hierarchy
		UiNode sRoot = UiNode.createPlain(getSlotB(), 0.0f, 0.0f, 640.0f, 960.0f, 0, 10).setEnabled(false);

		// background
		UiNode sBackground = UiNode.createImageNode(sRoot, 0.0f, 0.0f, 640.0f, 160.0f, 94, 10, "strip", 0, 0.5f, 0.5f, 1.0f, 1.0f, 0xffffff).setColor(0x61aa);

		// description
    	UiNode.createSprite(sBackground, 0.0f, 0.0f, 640.0f, 160.0f, 126, 10, 
    			"Great start!\nKeep racing to see how high you\ncan go in today's tournament!", "hdr", 28.0f, 0xffffff, 0, 0, true);
				
		// bottom
		UiNode.createSprite(UiNode.createDualLabel(sRoot, 0.0f, -1.0f, 640.0f, 100.0f, 260, 20, "button_play", "click", false, 0.0f, true).setEnabled(false), 0.0f, 3.0f, 320.0f, 100.0f, 30, 20, 
				"CONTINUE", "hdr", 22.0f * 2.0f, 0xffffff, 0, 0, false);
		// Applies the initial frame state right after the hierarchy is built.
		updateFrame(0.0f);
		return 0;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Updating
	// ///////////////////////////////////////////////////////////////////////////
	
	@Override
	public final int onTick(float timeStep) {
		// Once advance has set started, the tutorial stops listening as soon as the prompt
		// finishes animating.
		if (started) {
			
			// finish when prompt finished
			if (!prompt.isAnimating(0))
				Listeners.remove(this, true);
			
		} else if (autoStartTimer > 0.0f) {
			
			// countdown auto-start
			autoStartTimer -= timeStep;
			// Runs 1.5 seconds after show, then shows node 20 over 0.25 seconds. The timer stops
			// counting once started is set.
			if (autoStartTimer <= 0.0f) {
				// start the prompt fading (enables UI)
				getNode(20, true).show("", 0.25f);
			}
			
		}
		
		return 0;
	}
		
	// ///////////////////////////////////////////////////////////////////////////
	// Messages
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public final int onMessage(int msg, EventData ev1, EventData ev2) {

		// start prompt moving
		advance();
		// Any message advances, even before the auto-start timer runs out.
		return 0;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Triggering events
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public final boolean matchesTag(String tag) {
		// space or enter skips the tutorial
		if ((tag.compareTo(" ") == 0) || (tag.compareTo("enter") == 0)) {
			
			// start prompt moving
			if (autoStartTimer <= 0.0f) 
				advance();
			
			// key handled
			return true;
			
		}
		// Keys other than space or enter pass through unhandled. Those two are always consumed but
		// advance only after the timer has run out.
		return false;
	}

	/**
	 * Like the key path, a selection advances only after the auto-start timer has run out. Earlier
	 * selections are swallowed.
	 */
	@Override
	public final boolean isSelectable() {

		// start prompt moving
		if (autoStartTimer <= 0.0f) 
			advance();
		
		// always handled
		return true;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Instance
	// ///////////////////////////////////////////////////////////////////////////

	/** The CONTINUE button (20). */
	public final SelectableButton getNode(int label, boolean required) {
		return getButton(label, required);
	}

	public final RaceTutorial show() {
		
		super.setName("race tut");

		// build up the hierarchy
		buildScreen();

		// update cached pointers
		refreshRoot();

		// set up UI in parked state
		prompt = getEntity(10, true);
		// prompt must be set before Listeners.add, because onTick and advance use it.
		prompt.transitionIn("", 0.25f, false);

		// start listening to touches and messages
		Listeners.add(this);
		// start prompt sliding in in a bit
		autoStartTimer = 1.5f;

		return this;
	}
	
	public final int advance() {
		// Guarded so the event is logged and the prompt is sent out only once.
		if (!started) {
			
			started = true;
			
			// log the click
			EventLogger.log(1019, null, null, null);
			
			// advance prompt start moving off screen
			prompt.transitionOut("", 0.25f, false, false);
			
		}
		return 0;
	}
}
