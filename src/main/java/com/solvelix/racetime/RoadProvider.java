/*
 * Declares what a race scroller needs from its content source: an item count, values sampled by
 * event id, item lookup, timed motion and a timer.
 */
package com.solvelix.racetime;

interface RoadProvider
{
	abstract int apply(ScrollItem target, int speed, int duration, boolean forwards);
	abstract int count(RaceScroller owner);
	abstract EventTimer getTimer();
	abstract float sampleAt(RaceScroller widget, int eventId);
	abstract float sampleAtRange(RaceScroller widget, int slot, int eventId);
	abstract ScrollItem findNode(RaceScroller owner, int pos, int eventId, int width);
	abstract ScrollItem locate(RaceScroller owner, int eventId);
}
