package com.solvelix.racetime;

/**
 * A viewport entity that scrolls a content entity along X, Y or both: dragging moves the content,
 * a release keeps the drag speed as a fling that slows down by the friction, and with bounce the
 * content may be pulled past either end and springs back. Scroll positions run from 0 to the
 * content length minus the viewport length. Base of RaceScroller; RaceLayer scrolls its ladder
 * with one.
 */
class ScrollWidget extends Entity {
    /**
     * The scrolled entity; children added to it move with the scroll position.
     */
    static final class Content extends Entity {
        /**
         * Puts a kept child (a recycled row) back into the content.
         */
        public final int attach(Entity child) {
            addChild(child);
            return 0;
        }

        /**
         * Takes a child out of the content without removing it, so it can be recycled.
         */
        public final int detach(Entity child) {
            if (child.getParent() == this) {
                unlinkChild(child);
            }
            return 0;
        }
    }

    Content content;
    boolean initialized;
    boolean scrollsX;
    boolean scrollsY;
    boolean bounceX;
    boolean bounceY;
    boolean clipping;
    float paddingX;
    float paddingY;
    float contentWidth;
    float contentHeight;
    float scrollX;
    float scrollY;
    float velocityX;
    float velocityY;
    /**
     * Share of the speed a fling keeps after one second.
     */
    float friction;
    boolean holding;
    boolean dragging;
    boolean tracking;
    boolean moving;
    boolean bouncing;
    float touchStartX;
    float touchStartY;
    float lastTouchX;
    float lastTouchY;
    float lastStep;
    boolean animating;
    float animFromX;
    float animFromY;
    float animToX;
    float animToY;
    float animTime;

    ScrollWidget() {
        this.content = null;
        this.initialized = false;
        this.scrollsX = false;
        this.scrollsY = true;
        this.bounceX = false;
        this.bounceY = true;
        this.clipping = false;
        this.paddingX = 0.0f;
        this.paddingY = 0.0f;
        this.contentWidth = 0.0f;
        this.contentHeight = 0.0f;
        this.scrollX = 0.0f;
        this.scrollY = 0.0f;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.friction = 0.1f;
        this.holding = false;
        this.dragging = false;
        this.tracking = false;
        this.moving = false;
        this.bouncing = false;
        this.touchStartX = 0.0f;
        this.touchStartY = 0.0f;
        this.lastTouchX = 0.0f;
        this.lastTouchY = 0.0f;
        this.lastStep = 0.0f;
        this.animating = false;
        this.animFromX = 0.0f;
        this.animFromY = 0.0f;
        this.animToX = 0.0f;
        this.animToY = 0.0f;
        this.animTime = 0.0f;
    }

    public static ScrollWidget create(Entity parent, int z, float x, float y, float width, float height, float contentWidth, float contentHeight, float paddingX, float paddingY, boolean horizontal, boolean vertical) {
        ScrollWidget widget = new ScrollWidget();
        widget.setup(parent, z, x, y, width, height, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        widget.initScroll(contentWidth, contentHeight, paddingX, paddingY, horizontal, vertical);
        return widget;
    }

    /**
     * Builds the viewport from a layout node, which gives its place and size.
     */
    public final int initialize(Entity parent, int z, UiNode node, float contentWidth, float contentHeight, float paddingX, float paddingY, boolean horizontal, boolean vertical) {
        super.initLayout(parent, z, node, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        initScroll(contentWidth, contentHeight, paddingX, paddingY, horizontal, vertical);
        return 0;
    }

    public final int initScroll(float contentWidth, float contentHeight, float paddingX, float paddingY, boolean horizontal, boolean vertical) {
        this.content = new Content();
        this.content.setup(this, 0, 0.0f, 0.0f, contentWidth, contentHeight, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.scrollsX = horizontal;
        this.scrollsY = vertical;
        this.bounceX = horizontal;
        this.bounceY = vertical;
        this.scrollX = 0.0f;
        this.scrollY = 0.0f;
        this.initialized = true;
        setTouchEnabled(true);
        placeContent();
        return 0;
    }

    /**
     * bounce lets the content be pulled past the ends on the scrolling axes; friction is the share
     * of a fling's speed left after one second.
     */
    public final int configureScroll(boolean bounce, float friction) {
        this.bounceX = bounce && this.scrollsX;
        this.bounceY = bounce && this.scrollsY;
        this.friction = friction;
        return 0;
    }

    public final Entity getContent() {
        return this.content;
    }

    public final Content getContainer() {
        return this.content;
    }

    /**
     * Adds a child to the content under the given id.
     */
    public final int addChild(int id, Entity child) {
        child.id = id;
        this.content.attach(child);
        return 0;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    /**
     * The layout node the viewport is built from (getLayoutNode).
     */
    public final int setLayoutNode(UiNode node) {
        this.template = node;
        return 0;
    }

    /**
     * The layout pass of the entity tree hands the viewport its node here.
     */
    @Override
    public int applyLayout(UiNode node, float dt) {
        super.applyLayout(node, dt);
        return onLayout(node, dt);
    }

    /**
     * Takes place and size from a layout node.
     */
    public int onLayout(UiNode node, float dt) {
        if (node != null) {
            setLayoutNode(node);
            setLocation(node.getX(), node.getY());
            setSize(node.getWidth(), node.getHeight());
            clampScroll();
        }
        return 0;
    }

    public final float getContentHeight() {
        return this.contentHeight;
    }

    public final int setContentWidth(float width) {
        this.contentWidth = width;
        this.content.setSize(this.contentWidth, this.contentHeight);
        clampScroll();
        return 0;
    }

    public final int setContentHeight(float height) {
        this.contentHeight = height;
        this.content.setSize(this.contentWidth, this.contentHeight);
        clampScroll();
        return 0;
    }

    public final int setPaddingX(float padding) {
        this.paddingX = padding;
        placeContent();
        return 0;
    }

    public final int setPaddingY(float padding) {
        this.paddingY = padding;
        placeContent();
        return 0;
    }

    public final int setClipping(boolean clipping) {
        this.clipping = clipping;
        return 0;
    }

    public final boolean canScrollHorizontally() {
        return this.scrollsX;
    }

    public final boolean canScrollVertically() {
        return this.scrollsY;
    }

    public final int setHorizontalScroll(boolean on) {
        this.scrollsX = on;
        if (!on) {
            this.velocityX = 0.0f;
            this.scrollX = 0.0f;
            placeContent();
        }
        return 0;
    }

    public final int setVerticalScroll(boolean on) {
        this.scrollsY = on;
        if (!on) {
            this.velocityY = 0.0f;
            this.scrollY = 0.0f;
            placeContent();
        }
        return 0;
    }

    public final int setBounce(boolean x, boolean y) {
        this.bounceX = x;
        this.bounceY = y;
        return 0;
    }

    public final float getScrollX() {
        return this.scrollX;
    }

    public final float getScrollY() {
        return this.scrollY;
    }

    public final int setScrollX(float x) {
        this.scrollX = x;
        placeContent();
        return 0;
    }

    public final int setScrollY(float y) {
        this.scrollY = y;
        placeContent();
        return 0;
    }

    /**
     * The length the scroll position is measured against: the content width.
     */
    public final float getScrollRangeX() {
        return this.contentWidth;
    }

    public final float getScrollRangeY() {
        return this.contentHeight;
    }

    public final float getMaxScrollX() {
        float max = this.contentWidth + this.paddingX * 2.0f - getWidth();
        return max > 0.0f ? max : 0.0f;
    }

    public final float getMaxScrollY() {
        float max = this.contentHeight + this.paddingY * 2.0f - getHeight();
        return max > 0.0f ? max : 0.0f;
    }

    /**
     * How far the position is past either end: negative before 0, positive past the maximum.
     */
    public final float getOverscrollX() {
        if (this.scrollX < 0.0f) {
            return this.scrollX;
        }
        float max = getMaxScrollX();
        return this.scrollX > max ? this.scrollX - max : 0.0f;
    }

    public final float getOverscrollY() {
        if (this.scrollY < 0.0f) {
            return this.scrollY;
        }
        float max = getMaxScrollY();
        return this.scrollY > max ? this.scrollY - max : 0.0f;
    }

    /**
     * The position along the scrolling axis (Y when both scroll) as a share of its maximum.
     */
    public final float getScrollFraction() {
        if (this.scrollsY || !this.scrollsX) {
            float max = getMaxScrollY();
            return max > 0.0f ? this.scrollY / max : 0.0f;
        }
        float max = getMaxScrollX();
        return max > 0.0f ? this.scrollX / max : 0.0f;
    }

    public final int setScrollFraction(float fraction) {
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        stopScrolling();
        if (this.scrollsY || !this.scrollsX) {
            setScrollY(getMaxScrollY() * fraction);
        } else {
            setScrollX(getMaxScrollX() * fraction);
        }
        return 0;
    }

    public final float getVelocityX() {
        return this.velocityX;
    }

    public final float getVelocityY() {
        return this.velocityY;
    }

    public final int setVelocityX(float v) {
        this.velocityX = v;
        if (v != 0.0f) {
            this.moving = true;
        }
        return 0;
    }

    public final int setVelocityY(float v) {
        this.velocityY = v;
        if (v != 0.0f) {
            this.moving = true;
        }
        return 0;
    }

    public final boolean isDragging() {
        return this.dragging;
    }

    public final boolean isAnimating() {
        return this.animating;
    }

    public final boolean isBouncing() {
        return this.bouncing;
    }

    /**
     * Whether a touch on the viewport drags the content; turning it off drops the touch now.
     */
    public final int setTracking(boolean tracking) {
        this.tracking = tracking;
        if (!tracking) {
            this.holding = false;
            this.dragging = false;
        }
        return 0;
    }

    public final int stopScrolling() {
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.animating = false;
        this.bouncing = false;
        this.moving = false;
        return 0;
    }

    /**
     * Scrolls to x, over a quarter second when animated.
     */
    public final int scrollToX(float x, boolean animated) {
        return scrollTo(x, this.scrollY, animated);
    }

    public final int scrollToY(float y, boolean animated) {
        return scrollTo(this.scrollX, y, animated);
    }

    public final int scrollTo(float x, float y, boolean animated) {
        x = clamp(x, getMaxScrollX());
        y = clamp(y, getMaxScrollY());
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.bouncing = false;
        if (animated) {
            this.animating = true;
            this.animFromX = this.scrollX;
            this.animFromY = this.scrollY;
            this.animToX = x;
            this.animToY = y;
            this.animTime = 0.0f;
        } else {
            this.animating = false;
            this.scrollX = x;
            this.scrollY = y;
            placeContent();
        }
        return 0;
    }

    /**
     * Puts the position at (x, y) and stops every motion.
     */
    public int resetScroll(float x, float y) {
        stopScrolling();
        this.scrollX = x;
        this.scrollY = y;
        placeContent();
        return 0;
    }

    /**
     * Runs when a motion has come to rest.
     */
    public int updateScroll() {
        this.moving = false;
        return 0;
    }

    /**
     * Moves the content by (dx, dy) screen units. Past an end a drag moves it half as far with
     * bounce, or not at all without.
     */
    public final int dragBy(float dx, float dy) {
        if (this.scrollsX) {
            float step = -dx;
            if (getOverscrollX() != 0.0f && this.bounceX) {
                step *= 0.5f;
            }
            this.scrollX += step;
            if (!this.bounceX) {
                this.scrollX = clamp(this.scrollX, getMaxScrollX());
            }
            if (this.lastStep > 0.0f) {
                this.velocityX = step / this.lastStep;
            }
        }
        if (this.scrollsY) {
            float step = -dy;
            if (getOverscrollY() != 0.0f && this.bounceY) {
                step *= 0.5f;
            }
            this.scrollY += step;
            if (!this.bounceY) {
                this.scrollY = clamp(this.scrollY, getMaxScrollY());
            }
            if (this.lastStep > 0.0f) {
                this.velocityY = step / this.lastStep;
            }
        }
        placeContent();
        return 0;
    }

    @Override
    public int onTouchBegin(float x, float y) {
        this.holding = true;
        this.tracking = true;
        this.dragging = false;
        this.animating = false;
        this.bouncing = false;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.touchStartX = x;
        this.touchStartY = y;
        this.lastTouchX = x;
        this.lastTouchY = y;
        return 0;
    }

    /**
     * The touch moved to (x, y): once it has gone 2% of the viewport along a scrolling axis it
     * drags the content.
     */
    @Override
    public int onDrag(float x, float y) {
        if (this.holding && this.tracking) {
            if (!this.dragging) {
                float movedX = this.scrollsX ? FloatMath.abs(x - this.touchStartX) / Math.max(getWidth(), 1.0f) : 0.0f;
                float movedY = this.scrollsY ? FloatMath.abs(y - this.touchStartY) / Math.max(getHeight(), 1.0f) : 0.0f;
                if (movedX > 0.02f || movedY > 0.02f) {
                    this.dragging = true;
                    this.moving = true;
                }
            }
            if (this.dragging) {
                dragBy(x - this.lastTouchX, y - this.lastTouchY);
            }
            this.lastTouchX = x;
            this.lastTouchY = y;
        }
        return 0;
    }

    /**
     * A release after a drag keeps its speed as a fling.
     */
    @Override
    public int onTouchEnd(float x, float y) {
        boolean wasDragging = this.dragging;
        this.holding = false;
        this.dragging = false;
        if (!wasDragging) {
            this.velocityX = 0.0f;
            this.velocityY = 0.0f;
        }
        return 0;
    }

    /**
     * One frame of motion: a scroll animation, a fling slowing down, or the spring back from past
     * an end. When the motion stops, updateScroll runs once.
     */
    @Override
    public int advance(float dt) {
        super.advance(dt);
        if (dt <= 0.0f) {
            return 0;
        }
        this.lastStep = dt;
        if (this.holding) {
            return 0;
        }
        if (this.animating) {
            this.animTime += dt;
            float t = this.animTime / 0.25f;
            if (t >= 1.0f) {
                t = 1.0f;
                this.animating = false;
            }
            float eased = AppUtils.easeInOutQuad(t);
            this.scrollX = this.animFromX + (this.animToX - this.animFromX) * eased;
            this.scrollY = this.animFromY + (this.animToY - this.animFromY) * eased;
            placeContent();
            if (!this.animating) {
                updateScroll();
            }
            return 0;
        }
        boolean active = false;
        float keep = (float) Math.pow(this.friction, dt);
        if (this.scrollsX) {
            this.scrollX += this.velocityX * dt;
            this.velocityX *= keep;
            float over = getOverscrollX();
            if (over != 0.0f) {
                if (this.bounceX) {
                    // The spring takes a fifth of the remaining distance back every 1/60 s.
                    this.velocityX = 0.0f;
                    this.scrollX -= over * Math.min(1.0f, dt * 12.0f);
                    if (FloatMath.abs(getOverscrollX()) < 0.5f) {
                        this.scrollX = clamp(this.scrollX, getMaxScrollX());
                    } else {
                        this.bouncing = true;
                        active = true;
                    }
                } else {
                    this.scrollX = clamp(this.scrollX, getMaxScrollX());
                    this.velocityX = 0.0f;
                }
            }
            if (FloatMath.abs(this.velocityX) < 1.0f) {
                this.velocityX = 0.0f;
            } else {
                active = true;
            }
        }
        if (this.scrollsY) {
            this.scrollY += this.velocityY * dt;
            this.velocityY *= keep;
            float over = getOverscrollY();
            if (over != 0.0f) {
                if (this.bounceY) {
                    this.velocityY = 0.0f;
                    this.scrollY -= over * Math.min(1.0f, dt * 12.0f);
                    if (FloatMath.abs(getOverscrollY()) < 0.5f) {
                        this.scrollY = clamp(this.scrollY, getMaxScrollY());
                    } else {
                        this.bouncing = true;
                        active = true;
                    }
                } else {
                    this.scrollY = clamp(this.scrollY, getMaxScrollY());
                    this.velocityY = 0.0f;
                }
            }
            if (FloatMath.abs(this.velocityY) < 1.0f) {
                this.velocityY = 0.0f;
            } else {
                active = true;
            }
        }
        placeContent();
        if (!active) {
            this.bouncing = false;
            if (this.moving) {
                updateScroll();
            }
        }
        return 0;
    }

    /**
     * Runs as the viewport is removed, before it goes back to its pool.
     */
    @Override
    public int onReset() {
        clearAll();
        return 0;
    }

    /**
     * Back to the state of a new viewport, for reuse from a pool.
     */
    public int clearAll() {
        this.template = null;
        this.paddingX = 0.0f;
        this.paddingY = 0.0f;
        this.contentWidth = 0.0f;
        this.contentHeight = 0.0f;
        this.friction = 0.1f;
        this.clipping = false;
        setTracking(false);
        resetScroll(0.0f, 0.0f);
        return 0;
    }

    public final float clamp(float value, float max) {
        if (value > max) {
            value = max;
        }
        return value < 0.0f ? 0.0f : value;
    }

    public final int clampScroll() {
        if (!this.holding && !this.bouncing) {
            this.scrollX = clamp(this.scrollX, getMaxScrollX());
            this.scrollY = clamp(this.scrollY, getMaxScrollY());
        }
        placeContent();
        return 0;
    }

    /**
     * The content sits at minus the scroll position, moved in by the padding.
     */
    public final int placeContent() {
        if (this.content != null) {
            this.content.setPosition(this.paddingX - this.scrollX, this.paddingY - this.scrollY);
        }
        return 0;
    }
}
