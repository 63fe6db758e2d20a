/*
 * Shows a loading meter while resources load, then opens the next screen once startup, account and
 * track data are ready. timer() records the current pending-load total as a baseline and the span
 * of progress those loads may cover. render() maps the finished share of that baseline onto the
 * span, then eases the shown reveal value toward it and resizes the bar. onTick() runs a chain of
 * readiness checks, creates a results or menu screen, and keeps rendering. Once that screen has
 * stopped, the meter is full and assets are idle, it starts a fade and removes itself from
 * ScreenManager.
 */
package com.solvelix.racetime;

class LoadingScreen extends RaceNode {
	/**
	 * Static, so getState returns the same state for every instance.
	 */
	static DiffState sharedState;

	float progress = 0;
	float prevProgress = 0;
	float startSeconds = 0;
	float targetFraction = 0;
	int loadingTimeMs = 0;
	float seconds = 0;
	float revealAmount = 0;
	boolean bagApplied = false;
	boolean transitionStarted = false;
	boolean disposed = false;
	float elapsed = 0;
	Stoppable nextScreen = null;
	boolean offlineShown = false;
	boolean closeShown = false;
	boolean updateDialogShown = false;
	boolean poiDialogShown = false;

	/**
	 * Rebases the meter: the current progress becomes the start, and targetFraction = startSeconds
	 * / 6, capped at 1. The span left between them is kept in seconds. For example, startLoading
	 * calls timer(6), which gives targetFraction 1 and a span of 1 - 0 = 1.
	 */
	public final void timer(float delta) {
		prevProgress = progress;
		startSeconds = startSeconds + delta;
		targetFraction = startSeconds / 6;
		if (targetFraction > 1) {
			targetFraction = 1;
		}
		// two extra slots for the road textures that are queued later
		loadingTimeMs = ResourceManager.getLoadCount();
		loadingTimeMs = loadingTimeMs + 2;
		loadingTimeMs = loadingTimeMs + AssetManager.getPendingCount();
		// Keeps the baseline positive, because render divides by it.
		if (loadingTimeMs <= 0) {
			loadingTimeMs = 1;
		}
		seconds = targetFraction - prevProgress;
	}

	public final int render(float delta) {
		if (!(revealAmount >= 1)) {
			if (progress < 1) {
				// With no baseline, the meter advances with time alone, filling over 6 units of
				// delta and never passing targetFraction.
				if (loadingTimeMs <= 0) {
					progress = progress + delta / 6;
					if (progress > targetFraction) {
						progress = targetFraction;
					}
				} else {
					int loadCount = ResourceManager.getLoadCount();
					// The two reserved road-texture slots count as pending until bagApplied. If
					// more work is pending than the baseline, timer(0) rebases from the current
					// progress so that done stays between 0 and 1.
					int pending = (!bagApplied ? loadCount + 2 : loadCount) + AssetManager.getPendingCount();
					if (pending > loadingTimeMs) {
						timer(0);
					}
					// For example, with a baseline of 10 and 4 pending, done = 0.6. With
					// prevProgress 0.2 and a span of 0.8, progress = 0.6 * 0.8 + 0.2 = 0.68.
					float done = 1 - (float) pending / loadingTimeMs;
					progress = done * seconds + prevProgress;
				}
				if (progress > 1) {
					progress = 1;
				}
			}
			if (revealAmount < 1) {
				float step = delta / 6;
				// factor = |gap| / 0.02 is above 1 in both outer branches, so the reveal still
				// moves forward while ahead. For example, with step 0.01 and a gap of 0.1, factor
				// is 5 and the reveal advances 0.05. With a gap of -0.1 it advances 0.002.
				float gap = progress - (revealAmount + step);
				float factor = MathUtil.abs(gap) / 0.02f;
				// speed up while behind the real progress, slow down while ahead of it
				if (gap > 0.02f) {
					revealAmount = step * factor + revealAmount;
				} else if (gap < -0.02f) {
					revealAmount = step / factor + revealAmount;
				} else {
					revealAmount = step + revealAmount;
				}
				if (revealAmount >= 1) {
					revealAmount = 1;
					// onTick needs this flag before it can leave the screen.
					transitionStarted = true;
				}
			}
			// The bar grows from 22% of its frame width at reveal 0 to the full width at 1,
			// re-centred on the frame.
			float scale = 0.22f + revealAmount * 0.78f;
			ProgressBar bar = findImage(60, true).findProgressBar(60, true);
			UiNode frame = bar.getFrame();
			bar.setWidth(scale * frame.getWidth());
			bar.placeAt(0.5f, 0.5f, frame.getCenterX(), frame.getCenterY());
		}
		return 0;
	}

	/** The level meter (60) and its fill are 9-slice images (type 1008). */
	public final ProgressBar findImage(int label, boolean required) {
		return getImageSprite(label, required);
	}

	/**
	 * Order matters here: the layout and ScreenManager registration come before timer(6) and
	 * render(0) size the bar, and those come before Bag.restore and Bag.load. Returns this so
	 * calls can be chained.
	 */
	public final LoadingScreen startLoading() {
		super.setName("load");
		Bag.beginSession();
		buildLayout();
		refreshRoot();
		ScreenManager.add(this);
		timer(6);
		render(0);
		Bag.restore();
		Bag.load();
		setLayer2(9999);
		return this;
	}

	@Override
	public final int buildLayout() {
		// onTick looks the widgets up by these ids: 60 is the meter, 80 the connection notice, and
		// 90 the update notice and the download button. Those last three start disabled.
		UiNode root = UiNode.addButton(getRoot(), 0.f, 0.f, 640.f, 960.f, 0, 1, "", "", false, 0.f, false);
		UiNode.addBackground(root, 0.f, 0.f, 640.f, 960.f, 0, 1, 25002).attach();
		UiNode.addImage(UiNode.addPanel(UiNode.addPanel(root, 0.f, 0.f, 640.f, 125.f, 1606, 30), 0.f, 0.f, 558.f, 112.f, 126, 30), 0.f, 0.f,
				512.f, 112.f, 16, 30, "logo", -1, 0.f, 0.f, 1.f, 1.f).attach();
		UiNode.addTintedImage(UiNode.addTintedImage(root, 0.f, 80.f, 540.f, 10.f, 124, 60, "level_meter", 0, 0.5f, 0.5f, 1.f, 1.f, 16777215).attach(),
				0.f, 0.f, 540.f, 10.f, 0, 60, "level_meter_fill", 0, 0.5f, 0.5f, 1.f, 1.f, 16777215).attach();
		UiNode.addLabel(root, 0.f, 100.f, 640.f, 30.f, 124, 70, "MASTER THE TRACK OF THE DAY!", "txt", 30.f, 16777215, 0, 0,
				false);
		UiNode.addLabel(root, 0.f, 255.f, 400.f, 60.f, 124, 80, "PLEASE CHECK YOUR\nINTERNET CONNECTION", "txt", 30.f,
				15844367, 0, 0, true).setEnabled(false);
		UiNode.addLabel(root, 0.f, 285.f, 600.f, 60.f, 124, 90, "PLEASE DOWNLOAD THE UPDATE\nTO CONTINUE PLAYING", "txt", 30.f,
				15844367, 0, 0, true).setEnabled(false);
		UiNode.addButton(root, 0.f, 210.f, 201.5f, 60.f, 124, 90, "googleplay_badge", "click", false, 0.f, false).setEnabled(false);
		applyLayout(0);
		return 0;
	}

	@Override
	public final DiffState getState() {
		return LoadingScreen.sharedState;
	}

	/**
	 * Pins progress and its target at 1 and drops the baseline, so render stops reading load
	 * counts. onTick calls this once, when it leaves.
	 */
	public final void reset() {
		progress = 1;
		loadingTimeMs = 0;
		targetFraction = 1;
		prevProgress = targetFraction;
		findImage(60, true).setOffset(0.f, 0.f);
	}

	@Override
	public final int onTick(float delta) {
		// After leaving, the screen only waits for transition 0 to finish before it removes
		// itself.
		if (disposed) {
			if (!getTransition().isRunning(0)) {
				ScreenManager.remove(this);
			}
		} else {
			this.elapsed = this.elapsed + delta;
			// ready is computed only until nextScreen exists, and each later check can only clear
			// it.
			if (this.nextScreen == null && CarRegistry.isLoaded() && TrackManager.isReady()) {
				int ready;
				if (Startup.isReady()) {
					if (this.offlineShown) {
						this.offlineShown = false;
						findLabel(80, true).setVisible(false);
					}
					if (AccountManager.isSynced() && GarageStats.isOnValidTrack()) {
						ready = 1;
					} else {
						ready = 0;
					}
				} else {
					// The connection notice appears once 3 units of elapsed time pass without
					// startup. It is hidden again once startup is ready.
					if (this.elapsed >= 3 && !this.offlineShown) {
						this.offlineShown = true;
						findLabel(80, true).setVisible(true);
					}
					ready = 0;
				}
				// closeShown limits the revision check to one run. A revision above 270 shows the
				// update notice and button, and updateDialogShown then blocks ready on every later
				// tick.
				if (ready != 0 && !this.closeShown) {
					if (AccountManager.isSynced()) {
						this.closeShown = true;
						if (270 < AccountManager.getRevision()) {
							this.updateDialogShown = true;
							findLabel(90, true).setVisible(true);
							findButton(90, true).setVisible(true);
						}
					} else {
						ready = 0;
					}
				}
				if (this.updateDialogShown) {
					ready = 0;
				}
				if (ready != 0 && !TrackManager.isReady()) {
					ready = 0;
				}
				// Runs on the first ready tick: it queues the two road textures for the current
				// track, and bagApplied stops render counting their reserved slots.
				if (ready != 0 && !this.bagApplied) {
					this.bagApplied = true;
					Track trackInfo = TrackManager.getTrack(GarageStats.getTrackName());
					if (trackInfo != null) {
						ResourceManager.loadTexture("road_ui_straight_" + trackInfo.imageName, true, true);
						ResourceManager.loadTexture("road_ui_sine_" + trackInfo.imageName, true, true);
					}
				}
				if (ready != 0) {
					if (GarageStats.isTournamentReady()) {
						this.nextScreen = new ResultsScreen().show(true);
					} else {
						this.nextScreen = new MenuScreen().start(true);
					}
				}
			}
			// Once the user id has been seen empty, this flag stays true. From then on, Bag.sync
			// runs whenever the sync state is 0, just as it does whenever a user id exists.
			if (!this.poiDialogShown && AccountManager.getUserId().length() == 0) {
				this.poiDialogShown = true;
			}
			if ((AccountManager.getUserId().length() != 0 || this.poiDialogShown) && Bag.getSyncState() == 0) {
				Bag.sync();
			}
			// Leaves only when the next screen has stopped, the reveal has reached 1 and
			// AssetManager is idle. It then pins the meter, starts a 0.3 transition and ends the
			// Bag session.
			if (this.nextScreen != null && this.nextScreen.isStopped() && this.transitionStarted && AssetManager.isIdle()) {
				this.disposed = true;
				reset();
				IconBar.ensureInstance();
				this.nextScreen.getProgress();
				getTransition().start("", 0.3f, false, false);
				Bag.endSession();
			} else {
				this.render(delta);
			}
		}
		return 0;
	}

	@Override
	public final int onDialogClosed(int id, EventData source, EventData target) {
		String s = "https://play.google.com/store/apps/details?id=com.example.game";
		// Id 90 belongs to the download button from buildLayout, and other ids do nothing.
		if (id == 90) {
			Device.openUrl(s);
		}
		return 0;
	}
}
