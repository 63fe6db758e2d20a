/*
 * Builds and animates one car out of its part list. refreshParts turns each CarPartDef in
 * car.visuals into a child sprite chosen by part type (fitted label, JSON animation, animated
 * sprite or skid trail) and tags it with its part index, which every later loop uses to find the
 * part again. The setters for thrust, crash sides, running, damage and wheels down change one flag
 * and rerun isVisibleFor on the sprites it can affect, while setRotation, updatePosition and
 * shiftParts move parts as the view turns or moves. Views come from a pool through obtain, are set
 * up by initWithCar or initWithImage, and reset clears them for reuse.
 */
package com.solvelix.racetime;

class CarView extends Entity implements ResultCallback {
	CarData car = null;
	ChildList sprites = new ChildList().init();
	/**
	 * When true, parts centre on the car's startingLineY offset; otherwise, inside a layout, on
	 * its displayX and displayY offsets. refreshParts, updatePosition and setFrozen all repeat
	 * this centre rule.
	 */
	boolean anchoredBottom = false;
	/**
	 * Factor from part units to view pixels; onResize and initWithImage derive it from the layout
	 * node, and reset returns it to 1.
	 */
	float scale = 1;
	boolean thrusting = false;
	boolean crashedLeft = false;
	boolean crashedRight = false;
	boolean running = false;
	boolean started = false;
	boolean damaged = false;
	boolean wheelsDown = false;
	/**
	 * While true, updatePosition does nothing, leaving parallax parts where setFrozen put them.
	 */
	boolean frozen = false;
	QueryRegistry listener = null;

	public static CarView createWithCar(Entity parent, int zIndex, float x, float y, float width, float height, CarData carModel) {
		CarView carView = (CarView) ArrayUtil.cast(CarView.class, CarView.obtain());
		carView.initWithCar(parent, zIndex, x, y, width, height, carModel);
		return carView;
	}

	public static CarView createWithImage(Entity parent, int zIndex, UiNode imageSource, String carName) {
		CarView carView = (CarView) ArrayUtil.cast(CarView.class, CarView.obtain());
		carView.initWithImage(parent, zIndex, imageSource, carName);
		return carView;
	}

	public static Object obtain() {
		// Views are pooled under id 200; a fresh view gets the same id through setDepth so it can
		// go back to that pool.
		Pool pool = PoolRegistry.getPool(200);
		if (pool.size() > 0) {
			return pool.pop();
		}
		return new CarView().setDepth(200);
	}

	/**
	 * Destroys every part sprite, then empties sprites.
	 */
	public final int removeAllChildren() {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).destroy();
		}
		sprites.clear();
		return 0;
	}

	public final int initWithCar(Entity parent, int zIndex, float x, float y, float width, float height, CarData carModel) {
		// Sizes the view explicitly; scale is not recomputed here, so a view fresh from reset
		// draws its parts at scale 1.
		super.initBounds(parent, zIndex, x, y, width, height, 0, 0, 1, 1, 0, 0, 1, 16777215);
		this.car = carModel;
		refreshParts();
		return 0;
	}

	public final int initWithImage(Entity parent, int zIndex, UiNode imageSource, String carName) {
		super.initInLayout(parent, zIndex, imageSource, 0, 0, 1, 1, 0, 0, 1, 16777215);
		CarData carModel = CarRegistry.findCarByName(carName, false);
		this.car = carModel;
		// started is set so type 4 parts can show at once while the car is not running.
		this.started = true;
		if (imageSource != null) {
			// Fits the 30 by 50 base, the same defaults CarPartDef uses for width and height, into
			// the node; a 60 by 200 node gives ratios 2 and 4.
			float widthRatio = imageSource.getWidth() / 30.0f;
			float heightRatio = imageSource.getHeight() / 50.0f;
			this.scale = MathUtil.select(widthRatio < heightRatio, widthRatio, heightRatio);
		}
		refreshParts();
		return 0;
	}

	public final int setCar(CarData carModel) {
		// Compares by identity; setting the same car again does nothing.
		if (this.car != carModel) {
			this.car = carModel;
			// Sprites are destroyed first so refreshParts builds new ones instead of updating
			// sprites made for the old part list.
			removeAllChildren();
			refreshParts();
		}
		return 0;
	}

	@Override
	public final int onResult(QueryRegistry queryRegistry, int resultCode, String key, Transaction resultInfo) {
		DataSnapshot dataSnapshot = resultInfo.getTask(-1);
		// Reloads the car's data from the snapshot and refits the parts; a snapshot with no value
		// leaves the car as it was.
		if (dataSnapshot.getValue() != null) {
			this.car.load(dataSnapshot.getValue());
			refreshParts();
		}
		return 0;
	}

	/**
	 * The layout factories' step after creating the car view for a template node: binds it to
	 * the node under its parent for the building screen.
	 */
	public final int buildElement(UiNode node, Entity parentEntity, RaceNode raceNode) {
		return bindNode(node, parentEntity, raceNode);
	}

	/**
	 * The width the car's parts slide by per step on result screens (five widths a second).
	 */
	public final float getSpeed() {
		return getWidth();
	}

	/**
	 * Orders the car among its siblings (the race sorts cars by their y).
	 */
	public final int setDrawOrder(int order) {
		return setZOrder(order);
	}

	public final CarView setDepth(int depth) {
		// Records the pool id this view belongs to.
		super.setPoolId(depth);
		return this;
	}

	public final boolean isVisibleFor(CarPartDef part) {
		boolean visible = false;
		// A part needing thrust shows only while thrusting. A part flagged for both crash sides
		// shows after either crash, and one flagged for one side needs that side. Example: a part
		// with only onCrashLeft, while only crashedRight is set, stays hidden.
		if ((!part.onThrust || this.thrusting) && ((part.onCrashLeft && part.onCrashRight) ? (this.crashedLeft || this.crashedRight) : ((!part.onCrashLeft || this.crashedLeft) && (!part.onCrashRight || this.crashedRight)))) {
			// Type 2 parts show only while not running, type 4 only once started and not running;
			// other types pass this check.
			boolean runCondition = part.type == 2 ? !this.running : (part.type == 4 ? (this.started && !this.running) : true);
			if (runCondition) {
				// A part with alpha exactly 1.0 hides when damaged; any other alpha hides when the
				// wheels are down.
				boolean deformCondition = part.alpha == 1.0f ? !this.damaged : !this.wheelsDown;
				if (deformCondition) {
					visible = true;
				}
			}
		}
		return visible;
	}

	@Override
	public final float getRotation() {
		return super.getRotation();
	}

	public final int refreshParts() {
		// With no car or no parts, any existing sprites are destroyed and nothing is built.
		if (this.car == null || this.car.visuals == null || this.car.visuals.count() == 0) {
			removeAllChildren();
			return 0;
		}
		// A part count that differs from the sprite count forces a rebuild, since the update path
		// finds each sprite's part by its stored index.
		if (!this.sprites.isEmpty() && this.sprites.size() != this.car.visuals.count()) {
			removeAllChildren();
		}
		// Parts are placed relative to the view's centre, shifted by the car's offsets as
		// anchoredBottom selects.
		float centerX = getWidth() / 2.0f;
		float centerY = getHeight() / 2.0f;
		if (this.anchoredBottom) {
			centerY += this.car.startingLineY * this.scale;
		} else if (getLayout() != null) {
			centerX += this.car.displayX * this.scale;
			centerY += this.car.displayY * this.scale;
		}
		if (this.sprites.isEmpty()) {
			int spriteIndex = 0;
			int partCount = this.car.visuals.count();
			for (int partIndex = 0; partIndex < partCount; partIndex++) {
				CarPartDef part = this.car.visuals.get(partIndex);
				Entity sprite = null;
				int type = part.type;
				if (type == 1) {
					float positionX = centerX + part.x * this.scale;
					float positionY = centerY + part.y * this.scale;
					float scaledWidth = this.scale * part.width;
					float scaledHeight = this.scale * part.height;
					// Type 1 parts become fitted labels sized by part width and height; flipX and
					// flipY go to setFitWidth and setFitHeight.
					FittedLabel spriteFactory = FittedLabel.create(this, spriteIndex, positionX, positionY, scaledWidth, scaledHeight, part.fileName, 16777215, 0, 0, 1, 1, false);
					sprite = spriteFactory;
					spriteFactory.setAnchor(0.5f, 0.5f);
					spriteFactory.setFitWidth(part.flipX);
					spriteFactory.setFitHeight(part.flipY);
					sprite.setShown(isVisibleFor(part));
					sprite.setColor(part.color);
				} else if (type == 2) {
					float positionX = centerX + part.x * this.scale;
					float positionY = centerY + part.y * this.scale;
					String animationPath = part.fileName;
					float scaledPartWidth = part.scale * this.scale;
					float scaledPartHeight = part.scale * this.scale;
					// Type 2 and 3 parts are sized by part.scale times view scale rather than by
					// width and height.
					JsonAnimation animation = JsonAnimation.createPositioned(this, spriteIndex, positionX, positionY, animationPath, scaledPartWidth, scaledPartHeight);
					sprite = animation;
					// The detached flag drives mirroring of the animation.
					animation.setMirrored(part.detached);
					animation.setTrackPosition(false);
					animation.setPlaying(isVisibleFor(part));
					sprite.setColor(part.color);
				} else if (type == 3) {
					float positionX = centerX + part.x * this.scale;
					float positionY = centerY + part.y * this.scale;
					float scaledPartWidth = part.scale * this.scale;
					float scaledPartHeight = part.scale * this.scale;
					AnimatedSprite animatedSprite = AnimatedSprite.create(this, spriteIndex, positionX, positionY, scaledPartWidth, scaledPartHeight, part.fileName, part.fileName, "idle", "", 16777215);
					sprite = animatedSprite;
					sprite.setShown(isVisibleFor(part));
					sprite.setColor(part.color);
					// A type 3 sprite starts playing here only if the car is already running;
					// setRunning handles later changes.
					if (this.running) {
						animatedSprite.play();
					}
				} else if (type == 4) {
					float positionX = centerX + part.x * this.scale;
					float positionY = centerY + part.y * this.scale;
					float scaledWidth = this.scale * part.width;
					float scaledHeight = this.scale * part.height;
					TireSkidTrail skidTrail = TireSkidTrail.create(this, spriteIndex, positionX, positionY, scaledWidth, scaledHeight, part.duration, part.color, part.endColor);
					sprite = skidTrail;
					// Type 4 trails start hidden, and their visibility result goes to setOrient
					// instead.
					skidTrail.setVisible(false);
					skidTrail.setOrient(isVisibleFor(part));
				}
				if (sprite != null) {
					sprite.setLayer(part.layer);
					sprite.setAlpha(part.alpha);
					// noRotate cancels the view's rotation: a view at 30 degrees with part angle
					// 10 gives sprite rotation -20, so the part's net angle stays 10.
					if (part.noRotate) {
						sprite.setRotation(-getRotation() + part.angle);
					} else {
						sprite.setRotation(part.angle);
					}
					// The part index stored here is how every later loop maps a sprite back to its
					// CarPartDef.
					sprite.setIndex(partIndex);
					this.sprites.add(sprite);
				}
				// spriteIndex advances for every part, built or skipped, so it always equals
				// partIndex.
				spriteIndex++;
			}
		} else {
			// Update path: existing sprites are restyled in place from the current part data
			// instead of being recreated.
			ParticleIterator spriteIter = this.sprites.iterator();
			while (spriteIter.hasNext()) {
				Entity sprite = spriteIter.next();
				CarPartDef part = this.car.visuals.get(sprite.getIndex());
				int type = part.type;
				if (type == 1) {
					FittedLabel spriteFactory = (FittedLabel) ArrayUtil.cast(FittedLabel.class, sprite);
					spriteFactory.setImage(part.fileName);
					spriteFactory.setAnchor(0.5f, 0.5f);
					spriteFactory.setFitWidth(part.flipX);
					spriteFactory.setFitHeight(part.flipY);
					sprite.setSize(part.width * this.scale, part.height * this.scale);
					sprite.setColor(part.color);
					sprite.setShown(isVisibleFor(part));
				} else if (type == 2) {
					JsonAnimation animation = (JsonAnimation) ArrayUtil.cast(JsonAnimation.class, sprite);
					animation.setMirrored(part.detached);
					animation.setPlaying(isVisibleFor(part));
					animation.setPath(part.fileName);
					sprite.setScale(part.scale * this.scale, part.scale * this.scale);
					sprite.setColor(part.color);
				} else if (type == 3) {
					AnimatedSprite animatedSprite = (AnimatedSprite) ArrayUtil.cast(AnimatedSprite.class, sprite);
					animatedSprite.setAnimation(part.fileName, part.fileName, "idle", "");
					sprite.setScale(part.scale * this.scale, part.scale * this.scale);
					sprite.setShown(isVisibleFor(part));
					sprite.setColor(part.color);
				} else if (type == 4) {
					TireSkidTrail skidTrail = (TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite);
					skidTrail.setFadeTime(part.duration);
					skidTrail.setPrimaryColor(part.color);
					skidTrail.setSecondaryColor(part.endColor);
					skidTrail.setFadeTime(part.duration);
					sprite.setSize(part.width * this.scale, part.height * this.scale);
					skidTrail.setOrient(isVisibleFor(part));
				}
				if (sprite != null) {
					sprite.setLayer(part.layer);
					sprite.setAlpha(part.alpha);
					if (part.noRotate) {
						sprite.setRotation(-getRotation() + part.angle);
					} else {
						sprite.setRotation(part.angle);
					}
					// Positions are reapplied without parallax; updatePosition adds the parallax
					// offset afterwards.
					sprite.setPosition(part.x * this.scale + centerX, part.y * this.scale + centerY);
				}
			}
		}
		// Runs the parallax pass once so a rebuilt or restyled car matches its current rotation.
		updatePosition(getRotation());
		return 0;
	}

	/**
	 * Moves parallax parts against the car's rotation, measured from 45 degrees. At rotation 45
	 * the sine is 0 and the cosine 1, so a part with parallax 4 at scale 2 keeps its x and its y
	 * decreases by 8; at 135 its x grows by 8 and y stays. Parts without parallax are untouched.
	 */
	public final int updatePosition(float rotation) {
		if (this.car != null && !this.frozen) {
			float centerX = getWidth() / 2.0f;
			float centerY = getHeight() / 2.0f;
			if (this.anchoredBottom) {
				centerY += this.car.startingLineY * this.scale;
			} else if (getLayout() != null) {
				centerX += this.car.displayX * this.scale;
				centerY += this.car.displayY * this.scale;
			}
			ParticleIterator spriteIter = this.sprites.iterator();
			while (spriteIter.hasNext()) {
				Entity sprite = spriteIter.next();
				CarPartDef part = this.car.visuals.get(sprite.getIndex());
				if (part != null && part.parallax != 0) {
					// Parallax parts drift with the car's rotation
					float positionOffsetX = (float) Math.sin((rotation - 45) * ArrayUtil.DEG_TO_RAD) * part.parallax * this.scale;
					sprite.setX(part.x * this.scale + centerX + positionOffsetX);
					float positionOffsetY = (float) Math.cos((rotation - 45) * ArrayUtil.DEG_TO_RAD) * part.parallax * this.scale;
					sprite.setY(part.y * this.scale + centerY - positionOffsetY);
				}
			}
		}
		return 0;
	}

	/**
	 * Marks the car started and re-evaluates only type 4 parts, the only type whose visibility
	 * reads started.
	 */
	public final int startFlames() {
		this.started = true;
		ParticleIterator spriteIter = this.sprites.iterator();
		while (spriteIter.hasNext()) {
			Entity sprite = spriteIter.next();
			CarPartDef part = this.car.visuals.get(sprite.getIndex());
			if (part != null && part.type == 4) {
				((TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite)).setOrient(isVisibleFor(part));
			}
		}
		return 0;
	}

	/**
	 * Clears per-car state before the view goes back to the pool: the database listener is
	 * detached, and the car, scale and the state flags other than anchoredBottom return to their
	 * defaults.
	 */
	@Override
	public final int reset() {
		if (this.listener != null) {
			this.listener.removeListeners("", null);
			this.listener = null;
		}
		this.car = null;
		this.thrusting = false;
		this.crashedLeft = false;
		this.crashedRight = false;
		this.started = false;
		this.sprites.clear();
		this.scale = 1;
		this.running = false;
		this.frozen = false;
		this.wheelsDown = false;
		this.damaged = false;
		return 0;
	}

	/**
	 * Only parts with onThrust are re-evaluated, because the thrust flag affects no other part.
	 * Each sprite loop reaches car.visuals only through existing sprites, so a view with no
	 * sprites needs no car.
	 */
	public final int setThrusting(boolean thrusting) {
		if (this.thrusting != thrusting) {
			this.thrusting = thrusting;
			ParticleIterator spriteIter = this.sprites.iterator();
			while (spriteIter.hasNext()) {
				Entity sprite = spriteIter.next();
				CarPartDef part = this.car.visuals.get(sprite.getIndex());
				if (part != null && part.onThrust) {
					int type = part.type;
					if (type == 1) {
						((FittedLabel) ArrayUtil.cast(FittedLabel.class, sprite)).setShown(isVisibleFor(part));
					} else if (type == 2) {
						((JsonAnimation) ArrayUtil.cast(JsonAnimation.class, sprite)).setPlaying(isVisibleFor(part));
					} else if (type == 3) {
						((AnimatedSprite) ArrayUtil.cast(AnimatedSprite.class, sprite)).setShown(isVisibleFor(part));
					} else if (type == 4) {
						((TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite)).setOrient(isVisibleFor(part));
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Rotates the view. Type 1 and 3 sprites turn with it, except noRotate ones, which are
	 * counter-rotated. Type 2 and 4 sprites are offset by the difference between the part's offset
	 * rotated by the old angle and by the new one, times world scale. Example: a part at (10, 0)
	 * turning from 0 to 90 degrees at world scale 1 gives a shift of (10, 10).
	 */
	@Override
	public final int setRotation(float rotation) {
		float currentRotation = super.getRotation();
		if (currentRotation != rotation) {
			super.setRotation(rotation);
			updatePosition(rotation);
			float scaleX = getWorldScale();
			float oldSin = (float) Math.sin(-currentRotation * ArrayUtil.DEG_TO_RAD);
			float oldCos = (float) Math.cos(-currentRotation * ArrayUtil.DEG_TO_RAD);
			float newSin = (float) Math.sin(-rotation * ArrayUtil.DEG_TO_RAD);
			float newCos = (float) Math.cos(-rotation * ArrayUtil.DEG_TO_RAD);
			ParticleIterator spriteIter = this.sprites.iterator();
			while (spriteIter.hasNext()) {
				Entity sprite = spriteIter.next();
				CarPartDef part = this.car.visuals.get(sprite.getIndex());
				int type = part.type;
				if (type == 1 || type == 3) {
					if (part.noRotate) {
						sprite.setRotation(part.angle + -rotation);
					}
				} else if (type == 2 || type == 4) {
					float partX = part.x;
					float partY = part.y;
					// A part at the origin needs no shift, since rotation leaves it in place.
					if (partX != 0 || partY != 0) {
						float newPartX = (partX * oldCos - partY * oldSin - (partX * newCos - partY * newSin)) * scaleX;
						float newPartY = (partX * oldSin + partY * oldCos - (partX * newSin + partY * newCos)) * scaleX;
						if (part.type == 2) {
							((JsonAnimation) ArrayUtil.cast(JsonAnimation.class, sprite)).offsetAnimator(newPartX, newPartY);
						} else {
							((TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite)).offsetBy(newPartX, newPartY, false);
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Every part is re-evaluated, since running decides type 2 and 4 visibility; type 3 animations
	 * are also played or stopped to match.
	 */
	public final int setRunning(boolean running) {
		if (this.running != running) {
			this.running = running;
			ParticleIterator spriteIter = this.sprites.iterator();
			while (spriteIter.hasNext()) {
				Entity sprite = spriteIter.next();
				CarPartDef part = this.car.visuals.get(sprite.getIndex());
				int type = part.type;
				if (type == 1) {
					sprite.setShown(isVisibleFor(part));
				} else if (type == 2) {
					((JsonAnimation) ArrayUtil.cast(JsonAnimation.class, sprite)).setPlaying(isVisibleFor(part));
				} else if (type == 4) {
					((TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite)).setOrient(isVisibleFor(part));
				} else if (type == 3) {
					sprite.setShown(isVisibleFor(part));
					if (this.running) {
						((AnimatedSprite) ArrayUtil.cast(AnimatedSprite.class, sprite)).play();
					} else {
						((AnimatedSprite) ArrayUtil.cast(AnimatedSprite.class, sprite)).stop();
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Every part is re-evaluated, because the wheels-down flag decides visibility for each part
	 * whose alpha is not exactly 1.
	 */
	public final int setWheelsDown(boolean wheelsDown) {
		if (this.wheelsDown != wheelsDown) {
			this.wheelsDown = wheelsDown;
			ParticleIterator spriteIter = this.sprites.iterator();
			while (spriteIter.hasNext()) {
				Entity sprite = spriteIter.next();
				CarPartDef part = this.car.visuals.get(sprite.getIndex());
				int type = part.type;
				if (type == 1) {
					sprite.setShown(isVisibleFor(part));
				} else if (type == 2) {
					((JsonAnimation) ArrayUtil.cast(JsonAnimation.class, sprite)).setPlaying(isVisibleFor(part));
				} else if (type == 3) {
					sprite.setShown(isVisibleFor(part));
				} else if (type == 4) {
					((TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite)).setOrient(isVisibleFor(part));
				}
			}
		}
		return 0;
	}

	/**
	 * Refits scale to the layout node by the same 30 by 50 rule as initWithImage, then rebuilds or
	 * restyles the parts; without a layout node nothing changes.
	 */
	@Override
	public final int onResize() {
		UiNode parentWidget = getLayout();
		if (parentWidget != null) {
			float widthRatio = parentWidget.getWidth() / 30.0f;
			float heightRatio = parentWidget.getHeight() / 50.0f;
			this.scale = MathUtil.select(widthRatio < heightRatio, widthRatio, heightRatio);
			refreshParts();
		}
		return 0;
	}

	/**
	 * Every part is re-evaluated; damage hides the parts whose alpha is exactly 1.
	 */
	public final int setDamaged(boolean damaged) {
		if (this.damaged != damaged) {
			this.damaged = damaged;
			ParticleIterator spriteIter = this.sprites.iterator();
			while (spriteIter.hasNext()) {
				Entity sprite = spriteIter.next();
				CarPartDef part = this.car.visuals.get(sprite.getIndex());
				int type = part.type;
				if (type == 1) {
					sprite.setShown(isVisibleFor(part));
				} else if (type == 2) {
					((JsonAnimation) ArrayUtil.cast(JsonAnimation.class, sprite)).setPlaying(isVisibleFor(part));
				} else if (type == 3) {
					sprite.setShown(isVisibleFor(part));
				} else if (type == 4) {
					((TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite)).setOrient(isVisibleFor(part));
				}
			}
		}
		return 0;
	}

	/**
	 * Freezing snaps parallax parts back to their base positions and stops updatePosition from
	 * moving them; unfreezing reapplies parallax for the current rotation. Without a car the call
	 * is ignored.
	 */
	public final int setFrozen(boolean frozen) {
		if (this.car != null && this.frozen != frozen) {
			this.frozen = frozen;
			if (!this.frozen) {
				updatePosition(getRotation());
			} else {
				float centerX = getWidth() / 2.0f;
				float centerY = getHeight() / 2.0f;
				if (this.anchoredBottom) {
					centerY += this.car.startingLineY * this.scale;
				} else if (getLayout() != null) {
					centerX += this.car.displayX * this.scale;
					centerY += this.car.displayY * this.scale;
				}
				ParticleIterator spriteIter = this.sprites.iterator();
				while (spriteIter.hasNext()) {
					Entity sprite = spriteIter.next();
					CarPartDef part = this.car.visuals.get(sprite.getIndex());
					if (part != null && part.parallax != 0) {
						sprite.setX(part.x * this.scale + centerX);
						sprite.setY(part.y * this.scale + centerY);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Only parts flagged onCrashLeft can change, including those flagged for both sides.
	 */
	public final int setCrashLeft(boolean crashedLeft) {
		if (this.crashedLeft != crashedLeft) {
			this.crashedLeft = crashedLeft;
			ParticleIterator spriteIter = this.sprites.iterator();
			while (spriteIter.hasNext()) {
				Entity sprite = spriteIter.next();
				CarPartDef part = this.car.visuals.get(sprite.getIndex());
				if (part != null && part.onCrashLeft) {
					int type = part.type;
					if (type == 1) {
						((FittedLabel) ArrayUtil.cast(FittedLabel.class, sprite)).setShown(isVisibleFor(part));
					} else if (type == 2) {
						((JsonAnimation) ArrayUtil.cast(JsonAnimation.class, sprite)).setPlaying(isVisibleFor(part));
					} else if (type == 3) {
						((AnimatedSprite) ArrayUtil.cast(AnimatedSprite.class, sprite)).setShown(isVisibleFor(part));
					} else if (type == 4) {
						((TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite)).setOrient(isVisibleFor(part));
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Mirror of setCrashLeft for parts flagged onCrashRight.
	 */
	public final int setCrashRight(boolean crashedRight) {
		if (this.crashedRight != crashedRight) {
			this.crashedRight = crashedRight;
			ParticleIterator spriteIter = this.sprites.iterator();
			while (spriteIter.hasNext()) {
				Entity sprite = spriteIter.next();
				CarPartDef part = this.car.visuals.get(sprite.getIndex());
				if (part != null && part.onCrashRight) {
					int type = part.type;
					if (type == 1) {
						((FittedLabel) ArrayUtil.cast(FittedLabel.class, sprite)).setShown(isVisibleFor(part));
					} else if (type == 2) {
						((JsonAnimation) ArrayUtil.cast(JsonAnimation.class, sprite)).setPlaying(isVisibleFor(part));
					} else if (type == 3) {
						((AnimatedSprite) ArrayUtil.cast(AnimatedSprite.class, sprite)).setShown(isVisibleFor(part));
					} else if (type == 4) {
						((TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite)).setOrient(isVisibleFor(part));
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Shifts only type 2 and 4 content by (dx, dy); sprites of other types are left as they are.
	 */
	public final int shiftParts(float dx, float dy) {
		ParticleIterator spriteIter = this.sprites.iterator();
		while (spriteIter.hasNext()) {
			Entity sprite = spriteIter.next();
			CarPartDef part = this.car.visuals.get(sprite.getIndex());
			int type = part.type;
			if (type == 2) {
				((JsonAnimation) ArrayUtil.cast(JsonAnimation.class, sprite)).offsetAnimator(dx, dy);
			} else if (type == 4) {
				((TireSkidTrail) ArrayUtil.cast(TireSkidTrail.class, sprite)).offsetBy(dx, dy, true);
			}
		}
		return 0;
	}
}
