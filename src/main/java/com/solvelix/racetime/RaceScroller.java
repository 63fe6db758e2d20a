/*
 * Lays out a list of variable-size rows along one scroll axis and keeps row views only for the
 * rows that overlap the viewport. rebuild asks the RoadProvider adapter for every row's size,
 * fills the parallel itemOffsets and itemSizes buffers and sets the content length.
 * updateVisibleRange then works out firstIndex..lastIndex, removes rows outside that range and
 * asks the adapter to supply new ones, which it does through createItem or getOrCreateItem.
 * advance runs per frame: it plays an eased scrollToItem animation, drives snapping toward
 * snapTarget, and relayouts when the position has moved. The vertical flag picks the axis for
 * getPosition, setPosition, getVelocity and getExtent, with true meaning X.
 */
package com.solvelix.racetime;

class RaceScroller extends ScrollWidget {
    /**
     * Copied from setup's mode argument and reset to 0 by clearAll.
     */
    int viewKind;
    /**
     * Supplies row counts, row sizes and row contents; a null adapter leaves the widget empty.
     */
    RoadProvider adapter;
    boolean vertical;
    /**
     * firstIndex and lastIndex bound the visible rows inclusively, and both are -1 when no row is
     * visible.
     */
    int firstIndex;
    int lastIndex;
    /**
     * Set when the position changes or the rows are rebuilt, so that the next advance recomputes
     * the visible range instead of only refreshing contents.
     */
    boolean needsRelayout;
    ScrollItem focusedItem;
    float touchX;
    float touchY;
    float touchOffset;
    /**
     * itemOffsets[i] is the sum of the sizes of rows 0..i-1, and itemSizes[i] is row i's length on
     * the scroll axis; the two buffers always grow and clear together.
     */
    FloatBuffer itemOffsets;
    FloatBuffer itemSizes;
    /**
     * Row views currently attached; refreshItems and updateVisibleRange read them by position i -
     * firstIndex, so their order has to match the visible range.
     */
    ScrollItemList activeItems;
    /**
     * Detached views kept by type for reuseItem; rebuild(true) and clearAll release them.
     */
    ScrollItemList recycledItems;
    float lastPosition;
    boolean usesItemIndex;
    /**
     * One entry per row, where first is the row type and second is the running index among rows of
     * that type; it is used when usesItemIndex is set.
     */
    IntPairList itemIndexes;
    boolean snapEnabled;
    /**
     * Snap or fling direction: -1 toward lower offsets, 1 toward higher ones, 0 for none.
     */
    int scrollDirection;
    /**
     * Fraction of the viewport length used by snapToNearest to derive the fling speed limit.
     */
    float snapThreshold;
    int snapIndex;
    /**
     * Scroll position that snapping is heading to, or -1 when no snap is pending.
     */
    float snapTarget;
    /**
     * 0 aligns the snapped row's start with the viewport start, 1 aligns its centre with the
     * viewport centre, and 2 aligns its end with the viewport end.
     */
    int snapAlignment;
    /**
     * State of the eased animation started by scrollToItem; the animation is active only while
     * animDuration is above 0.
     */
    float animTarget;
    float animStart;
    float animDelta;
    float animDuration;
    float animElapsed;
    int selectedIndex;
    int animStep;
    float lastDelta;
    float lastDeltaB;
    float lastDeltaC;

    public final RaceScroller setItemId(int it) {
        super.setPoolId(it);
        return this;
    }

    /**
     * Follows the vertical flag, so it gives the X range when the scroll axis is X.
     */
    public final float getMaxScroll() {
        return this.vertical ? getMaxScrollX() : getMaxScrollY();
    }

    @Override
    public final int onLayout(UiNode ed, float dt) {
        float totalSize = 0.0f;
        if ((ed != null) && isInitialized()) {
            float savedPos = 0.0f;
            if (canScrollHorizontally()) {
                totalSize = getScrollX();
                if (this.snapEnabled) {
                    if (this.snapAlignment == 2) {
                        totalSize = totalSize + getWidth();
                    } else if (this.snapAlignment == 1) {
                        totalSize = totalSize + (getWidth() / 2.0f);
                    }
                }
                savedPos = getScrollRangeX();
            } else {
                totalSize = getScrollY();
                if (this.snapEnabled) {
                    if (this.snapAlignment == 2) {
                        totalSize = totalSize + getHeight();
                    } else if (this.snapAlignment == 1) {
                        totalSize = totalSize + (getHeight() / 2.0f);
                    }
                }
                savedPos = getScrollRangeY();
            }
            float savedPosRatio = -1.0f;
            // The ratio is kept only when the position lies inside a non-zero range; otherwise -1
            // skips the restore and leaves the position that rebuild set.
            if (!(totalSize > savedPos) && savedPos != 0.0f) {
                savedPosRatio = totalSize / savedPos;
            }
            setLayoutNode(ed);
            setLocation(ed.getX(), ed.getY());
            setSize(ed.getWidth(), ed.getHeight());
            // The axis is set before rebuild so that setOffset and the later scroll calls use the
            // new axis.
            setVertical(ed.hasAttr(19));
            // A full rebuild also releases the recycled views, since the rows may now come from a
            // different layout.
            rebuild(true);
            if (savedPosRatio >= 0.0f) {
                float nextPos = canScrollHorizontally() ? getScrollRangeX() : getScrollRangeY();
                nextPos = nextPos * savedPosRatio;
                if (canScrollHorizontally()) {
                    if (this.snapEnabled) {
                        if (this.snapAlignment == 2) {
                            nextPos = nextPos - getWidth();
                        } else if (this.snapAlignment == 1) {
                            nextPos = nextPos - (getWidth() / 2.0f);
                        }
                    }
                    setScrollX(nextPos);
                    setScrollY(0.0f);
                }
                else {
                    if (this.snapEnabled) {
                        if (this.snapAlignment == 2) {
                            nextPos = nextPos - getHeight();
                        } else if (this.snapAlignment == 1) {
                            nextPos = nextPos - (getHeight() / 2.0f);
                        }
                    }
                    setScrollY(nextPos);
                    setScrollX(0.0f);
                }
            }
        }
        return 0;
    }

    /**
     * The view is detached and released rather than put into recycledItems, and the focus
     * reference is cleared so it cannot outlive the view.
     */
    public final int removeItem(ScrollItem ed) {
        if (ed == this.focusedItem) {
            this.focusedItem = null;
        }
        getContainer().detach(ed);
        this.activeItems.removeAll(ed);
        ed.release();
        return 0;
    }

    /**
     * Creates a view as a child of this widget. With no template node the view is sized to the
     * whole widget; otherwise it is bound to the template.
     */
    public final ScrollItem newItem(UiNode surface, int it, RaceNode snode) {
        int itemId = EventCodes.compose(1006, it);
        ScrollItem si = ScrollItem.create(getContainer(), it, surface);
        addChild(itemId, si);
        if (surface != null) {
            si.bindNode(surface, getContainer(), snode);
        } else {
            si.setSize(getWidth(), getHeight());
        }
        return si;
    }

    public final float getExtent() {
        return this.vertical ? getWidth() : getHeight();
    }

    /**
     * Finds the rows whose span [start, end] touches [position, position + extent]; edges count
     * because both tests are inclusive. For example, with rows of 100, position 250 and extent
     * 300, rows 2 (200-300) through 5 (500-600) are visible, while row 6 starts at 600, past 550.
     * The method then brings the live views in line with that range.
     */
    public final int updateVisibleRange() {
        boolean visible, needsNewVisible;
        float overlap = 0.0f;
        float containerSize = 0.0f;
        this.needsRelayout = false;
        int oldFirst = this.firstIndex;
        int oldLast = this.lastIndex;
        this.firstIndex = -1;
        this.lastIndex = -1;
        if (this.adapter != null) {
            containerSize = getPosition();
            float viewSize = containerSize + getExtent();
            int count = this.itemSizes.size();
            overlap = 0.0f;
            for (int i = 0; i < count; ++i) {
                float itemSize = this.itemSizes.get(i);
                float endPos = overlap + itemSize;
                visible = (overlap <= viewSize) && (endPos >= containerSize);
                needsNewVisible = visible;
                if (visible && i > 3) {
                    needsNewVisible = (overlap <= viewSize && endPos >= containerSize);
                } else if (!visible && i == 0) {
                    needsNewVisible = (overlap <= viewSize && endPos >= containerSize);
                }
                if (this.firstIndex == -1) {
                    if (needsNewVisible) {
                        this.firstIndex = i;
                        this.lastIndex = i;
                    }
                } else if (needsNewVisible) {
                    this.lastIndex = i;
                }
                overlap = overlap + itemSize;
            }
        }
        if ((this.firstIndex != -1) && (this.lastIndex != -1)) {
            // An unchanged range needs no views added or removed, only a content refresh.
            if ((this.firstIndex == oldFirst) && (this.lastIndex == oldLast)) {
                refreshItems(true);
            } else {
                // Goes backwards because removeItem deletes from activeItems while the loop runs.
                for (int i = this.activeItems.size() - 1; i >= 0; --i) {
                    ScrollItem node = this.activeItems.get(i);
                    int nodeIndex = node.getIndex();
                    if (!((nodeIndex >= this.firstIndex) && (nodeIndex <= this.lastIndex))) {
                        removeItem(node);
                    }
                }
                for (int i = this.firstIndex; i <= this.lastIndex; ++i) {
                    // Only indexes that are new to the range are requested. After a reset the old
                    // range is -1..-1, so every visible index counts as new.
                    if ((i < oldFirst) || (i > oldLast)) {
                        if (this.usesItemIndex) {
                            if (this.adapter != null) {
                                IntPair ateData = this.itemIndexes.get(i);
                                this.adapter.findNode(this, i, ateData.second, ateData.first);
                            }
                        } else {
                            this.adapter.locate(this, i);
                        }
                    }
                }
                // Rows that stayed in range are refilled through the adapter, using the view at
                // the same offset from firstIndex.
                if (this.usesItemIndex && (this.adapter != null)) {
                    int itemIndexCount = this.itemIndexes.size();
                    for (int i = this.firstIndex; i <= this.lastIndex; ++i) {
                        if ((i >= oldFirst) && (i <= oldLast) && (i < itemIndexCount)) {
                            ScrollItem activeItem = this.activeItems.get(i - this.firstIndex);
                            this.adapter.apply(activeItem, activeItem.getTypeIndex(), activeItem.getType(),
                                    true);
                        }
                    }
                }
            }
        } else {
            // With no visible row, every live view is removed.
            for (int i = this.activeItems.size() - 1; i >= 0; --i) {
                removeItem(this.activeItems.get(i));
            }
        }
        // Recording the position here stops advance from starting a second relayout for the same
        // position.
        this.lastPosition = getPosition();
        return 0;
    }

    @Override
    public final int advance(float dt) {
        if (dt != 0.0f) {
            if (this.animDuration > 0.0f) {
                // A touch or an empty list cancels the animation instead of advancing it.
                if (!(isTouched() || (this.itemOffsets.size() == 0))) {
                    if (this.scrollDirection != 0) {
                        this.scrollDirection = 0;
                    }
                    // The position is animStart + animDelta * ease(elapsed / duration); once the
                    // elapsed time reaches the duration it is set exactly to animTarget, so easing
                    // error cannot leave the list short.
                    this.animElapsed = this.animElapsed + dt;
                    if (this.animElapsed >= this.animDuration) {
                        this.animDuration = 0.0f;
                        setPosition(this.animTarget);
                    }
                    else {
                        setPosition(this.animStart +
                                this.animDelta *
                                        AppUtils.easeInOutQuad(this.animElapsed /
                                                this.animDuration));
                    }
                } else {
                    this.animDuration = 0.0f;
                }
            }
            if (this.itemOffsets.isEmpty()) {
                this.scrollDirection = 0;
            }
            // Snap speed grows with the remaining distance, reaching full speed at half a
            // viewport. For example, at a width of 640 the base speed is 150 and the top speed is
            // 2000; with a distance of 160 the fraction is 160/320 = 0.5, giving 150 + 1850 * 0.5
            // = 1075 in the snap direction. The X axis scales against 640 and the Y axis against
            // 960.
            if (this.snapEnabled && this.scrollDirection != 0) {
                float delta = MathUtil
                        .abs(getPosition() - this.snapTarget);
                if (delta > 0.0f) {
                    if (canScrollHorizontally()) {
                        float speedFract = delta / (getWidth() * 0.5f);
                        if (speedFract > 1.0f) {
                            speedFract = 1.0f;
                        }
                        float baseSpeed = 150.0f * (getWidth() / 640.0f);
                        float maxSpeed = 2000.0f * (getWidth() / 640.0f);
                        float targetSpeed =
                                (baseSpeed + ((maxSpeed - baseSpeed) * speedFract)) *
                                        this.scrollDirection;
                        setVelocityX(targetSpeed);
                    }
                    else if (canScrollVertically()) {
                        float speedFract = delta / (getHeight() * 0.5f);
                        if (speedFract > 1.0f) {
                            speedFract = 1.0f;
                        }
                        float baseSpeed = 150.0f * (getHeight() / 960.0f);
                        float maxSpeed = 2000.0f * (getHeight() / 960.0f);
                        float targetSpeed =
                                (baseSpeed + ((maxSpeed - baseSpeed) * speedFract)) *
                                        this.scrollDirection;
                        setVelocityY(targetSpeed);
                    }
                }
                super.advance(dt);
                delta = getPosition() - this.snapTarget;
                // Reaching or passing the target in the direction of travel lands exactly on it,
                // so the last frame's overshoot is dropped.
                if ((delta * this.scrollDirection) >= 0.0f) {
                    setPosition(this.snapTarget);
                    this.snapTarget = -1.0f;
                    // setScrollOffset writes the axis velocity, so this call stops the motion.
                    setScrollOffset(0.0f);
                    this.scrollDirection = 0;
                }
            } else {
                super.advance(dt);
            }
            // Scrolling out past either end while not bouncing drops the pending snap, which
            // leaves the edge handling to the base scroller.
            if (this.snapEnabled && !isBouncing()) {
                float snapPos = getPosition();
                float snapMaxPos = getMaxScroll();
                if ((snapPos <= 0.0f) && (getVelocity() < 0.0f)) {
                    this.snapTarget = -1.0f;
                    setScrollOffset(0.0f);
                    this.scrollDirection = 0;
                }
                if ((snapPos >= snapMaxPos) && (getVelocity() > 0.0f)) {
                    this.snapTarget = -1.0f;
                    setScrollOffset(0.0f);
                    this.scrollDirection = 0;
                }
            }
            float currentPos = getPosition();
            // A moved position forces a new visible range; otherwise only the contents are
            // refreshed.
            if (currentPos != this.lastPosition) {
                this.lastPosition = currentPos;
                this.needsRelayout = true;
            }
            if (this.needsRelayout) {
                updateVisibleRange();
            } else {
                refreshItems(true);
            }
        }
        return 0;
    }

    @Override
    public final int onDrag(float damage, float createResults) {
        super.onDrag(damage, createResults);
        if ((getPosition() > 0.0f) && (getPosition() < getMaxScroll())) {
            snapToNearest();
        }
        return 0;
    }

    /**
     * Sets up a pooled instance. surface has to be non-null because its width is read first. The
     * listener registered here uses the same composed id that clearAll removes.
     */
    public final int setup(
            Entity entity, int itemId, UiNode surface, boolean sufaceHasDynamicSize, int mode,
            RoadProvider carxQuery) {
        {
            super.initialize(entity, itemId, surface, surface.getWidth(), 0.0f, 0.0f, 0.0f,
                    sufaceHasDynamicSize, !sufaceHasDynamicSize);
        }
        this.viewKind = mode;
        this.adapter = carxQuery;
        this.vertical = sufaceHasDynamicSize;
        if ((this.adapter != null) && (this.adapter.getTimer() != null)) {
            this.adapter.getTimer().addListener(EventCodes.compose(100, getNodeId()));
        }
        // Rows now come from itemIndexes, which starts empty, so this rebuild produces no rows
        // until setItems or insertIndexes is called and the list is refreshed.
        this.usesItemIndex = true;
        this.itemIndexes = new IntPairList().self();
        rebuild(false);
        setClipping(true);
        return 0;
    }

    @Override
    public final int clearAll() {
        ItemIterator recycle = this.recycledItems.toView();
        while (recycle.hasNext()) {
            ScrollItem box = recycle.next();
            box.release();
        }
        this.recycledItems.clear();
        this.activeItems.clear();
        this.itemOffsets.clear();
        this.itemSizes.clear();
        // The listener has to be removed before adapter is cleared, because removal goes through
        // the adapter's timer.
        if ((this.adapter != null) && (this.adapter.getTimer() != null)) {
            this.adapter.getTimer().removeListener(EventCodes.compose(100, getNodeId()));
        }
        this.adapter = null;
        this.lastPosition = 0.0f;
        this.firstIndex = -1;
        this.lastIndex = -1;
        this.needsRelayout = true;
        this.focusedItem = null;
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        this.touchOffset = 0.0f;
        this.viewKind = 0;
        this.vertical = true;
        this.snapEnabled = false;
        this.snapTarget = -1.0f;
        this.snapIndex = 0;
        this.scrollDirection = 0;
        this.animTarget = 0.0f;
        this.animStart = 0.0f;
        this.animDelta = 0.0f;
        this.animDuration = 0.0f;
        this.animElapsed = 0.0f;
        this.selectedIndex = 0;
        this.animStep = 0;
        this.lastDelta = 0.0f;
        this.lastDeltaB = 0.0f;
        this.lastDeltaC = 0.0f;
        this.usesItemIndex = false;
        this.itemIndexes = null;
        super.clearAll();
        return 0;
    }

    /**
     * Despite its name, this sets the content length on the scroll axis.
     */
    public final int setOffset(float offset) {
        if (this.vertical) {
            setContentWidth(offset);
        } else {
            setContentHeight(offset);
        }
        return 0;
    }

    /**
     * Drops every live view and remeasures all rows. For example, sizes 80, 120 and 100 give
     * offsets 0, 80 and 200 and a content length of 300. complete also releases the recycled
     * views. The visible range is worked out before the scroll is reset to 0 without animation.
     */
    public final int rebuild(boolean complete) {
        float currentOffset;
        this.firstIndex = -1;
        this.lastIndex = -1;
        this.needsRelayout = true;
        setTracking(false);
        stopScrolling();
        this.focusedItem = null;
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        this.touchOffset = 0.0f;
        this.itemOffsets.clear();
        this.itemSizes.clear();
        for (int i = this.activeItems.size() - 1; i >= 0; --i) {
            removeItem(this.activeItems.get(i));
        }
        if (complete) {
            ItemIterator recycle = this.recycledItems.toView();
            while (recycle.hasNext()) {
                ScrollItem box = recycle.next();
                box.release();
            }
            this.recycledItems.clear();
        }
        // Without an adapter the list is empty, and both the position and the content length are
        // zero.
        if (this.adapter == null) {
            setPosition(0.0f);
            setOffset(0.0f);
            this.lastPosition = 0.0f;
        } else {
            int count;
            currentOffset = 0.0f;
            // The row count and each row's size come from itemIndexes when that list is in use,
            // and otherwise from the adapter alone.
            if (this.usesItemIndex) {
                count = this.itemIndexes.size();
            } else {
                count = this.adapter.count(this);
            }
            for (int i = 0; i < count; ++i) {
                float itemSize = 0.0f;
                if (this.usesItemIndex) {
                    int ateIndex = this.itemIndexes.get(i).first;
                    itemSize = this.adapter.sampleAtRange(this, i, ateIndex);
                } else {
                    itemSize = this.adapter.sampleAt(this, i);
                }
                this.itemSizes.add(itemSize);
                this.itemOffsets.add(currentOffset);
                currentOffset = currentOffset + itemSize;
            }
            setOffset(currentOffset);
            updateVisibleRange();
            if (canScrollHorizontally()) {
                scrollToX(0.0f, false);
            }
            if (canScrollVertically()) {
                scrollToY(0.0f, false);
            }
            if ((getPosition() > 0.0f) && (getPosition() < getMaxScroll())) {
                snapToNearest();
            }
        }
        return 0;
    }

    public final boolean isVertical() {
        return this.vertical;
    }

    /**
     * The layout node the rows are taken from (RaceNode's name for getLayoutNode).
     */
    public final UiNode getUiNode() {
        return getLayoutNode();
    }

    /**
     * Returns the same layout node as getUiNode.
     */
    public final UiNode getTemplates() {
        return getLayoutNode();
    }

    /**
     * True when the scroll axis is X, which this class stores as vertical.
     */
    public final boolean isHorizontal() {
        return this.vertical;
    }

    /**
     * The viewport length along the scroll axis.
     */
    public final float getViewHeight() {
        return getExtent();
    }

    public final ScrollItem createItem(UiNode surface, int mode, int item, int pos, RaceNode snode) {
        return getOrCreateItem(surface, mode, item, pos, snode);
    }

    /**
     * Replaces the rows with count rows of one type.
     */
    public final int setItems(int type, int count, int index) {
        // The new list is empty, so insertIndexes appends and index does not affect placement. The
        // offsets stay stale until refresh or rebuild runs.
        this.itemIndexes = new IntPairList().self();
        return insertIndexes(type, count, index);
    }

    public final int refresh(boolean complete) {
        return rebuild(complete);
    }

    /**
     * Jumps to a share (0 to 1) of the scroll range, dropping any scroll animation or snap.
     */
    public final int jumpTo(float fraction) {
        this.animDuration = 0.0f;
        this.scrollDirection = 0;
        this.snapTarget = -1.0f;
        setScrollFraction(fraction);
        return 0;
    }

    public final int setVertical(boolean vertical) {
        // Only a real change touches the base flags: scrolling and bounce are turned on for X when
        // vertical is true and for Y otherwise.
        if (this.vertical != vertical) {
            this.vertical = vertical;
            setHorizontalScroll(this.vertical);
            setVerticalScroll(!this.vertical);
            setBounce(this.vertical, !this.vertical);
        }
        return 0;
    }

    public final int refreshItems(boolean visibleOnly) {
        // Passes each visible view back to the adapter; the i < indexCount check skips range slots
        // beyond the index list.
        int indexCount;
        if (this.usesItemIndex && (this.adapter != null) && (this.firstIndex >= 0) &&
                (this.lastIndex >= 0)) {
            indexCount = this.itemIndexes.size();
            int i = this.firstIndex;
            while (true) {
                if (i > this.lastIndex) {
                    break;
                }
                if (i < indexCount) {
                    ScrollItem carx = this.activeItems.get(i - this.firstIndex);
                    this.adapter.apply(carx, carx.getTypeIndex(), carx.getType(), visibleOnly);
                }
                ++i;
            }
        }
        return 0;
    }

    public final float getVelocity() {
        return this.vertical ? getVelocityX() : getVelocityY();
    }

    public final int setPosition(float position) {
        if (this.vertical) {
            setScrollX(position);
        } else {
            setScrollY(position);
        }
        return 0;
    }

    /**
     * Looks for a template under surface by an id composed from 1006 and mode. If none is found it
     * returns null and adds nothing; a new view is tagged with its type and index and marked for
     * layout.
     */
    public final ScrollItem createItem(UiNode surface, int mode, int item, RaceNode snode) {
        ScrollItem newItem = null;
        int modeId = EventCodes.compose(1006, mode);
        UiNode mode2 = surface.findDescendant(modeId, false);
        if (mode2 != null) {
            newItem = newItem(mode2, item, snode);
            newItem.resetState();
            newItem.setType(mode);
            newItem.setIndex(item);
            newItem.setNeedsLayout(true);
            this.activeItems.add(newItem);
        }
        return newItem;
    }

    /**
     * Chooses the snap row and target from the visible range according to snapAlignment. When
     * nothing is visible the target falls back to 0.
     */
    public final int updateSnapIndex() {
        if ((this.firstIndex < 0) || (this.lastIndex < 0)) {
            this.snapIndex = 0;
            this.snapTarget = 0.0f;
            this.scrollDirection = 0;
            return 0;
        } else {
            if (this.snapAlignment == 0) {
                // Start alignment: a forward direction moves to the next row, clamped to the last
                // one. For example, with firstIndex 3 and direction 1, row 4's offset becomes the
                // target.
                this.snapIndex = this.firstIndex;
                if ((this.scrollDirection > 0) &&
                        (this.snapIndex < this.itemOffsets.size() - 1)) {
                    ++this.snapIndex;
                }
                this.snapTarget = this.itemOffsets.get(this.snapIndex);
            } else if (this.snapAlignment == 2) {
                this.snapIndex = this.lastIndex;
                if ((this.scrollDirection < 0) && (this.snapIndex > 0)) {
                    --this.snapIndex;
                }
                // End alignment aims so the row's end meets the viewport end. For example, offset
                // 400, size 100 and extent 300 give 200.
                this.snapTarget = this.itemOffsets.get(this.snapIndex) +
                        this.itemSizes.get(this.snapIndex) - getExtent();
            } else {
                // Centre alignment picks the first visible row that spans the viewport centre,
                // with bounds truncated to int. For example, with rows of 100, position 230 and
                // extent 300, the centre is 380 and falls in row 3 (300-400); 80 > 20, so a
                // forward direction moves to row 4, and the target is 400 + 50 - 150 = 300.
                float threshold = getExtent() / 2.0f;
                float thresholdPos = getPosition() + threshold;
                for (int i = this.firstIndex; i <= this.lastIndex; i++) {
                    int itemStart = (int) this.itemOffsets.get(i);
                    int itemEnd = (int) (itemStart + this.itemSizes.get(i));
                    if ((itemStart <= thresholdPos) && (itemEnd >= thresholdPos)) {
                        this.snapIndex = i;
                        if ((thresholdPos - itemStart) > (itemEnd - thresholdPos)) {
                            if ((this.scrollDirection > 0) &&
                                    (this.snapIndex < this.itemOffsets.size() - 1)) {
                                this.snapIndex = this.snapIndex + 1;
                            }
                        } else if ((this.scrollDirection < 0) && (this.snapIndex > 0)) {
                            this.snapIndex = this.snapIndex - 1;
                        }
                        break;
                    }
                }
                this.snapTarget =
                        this.itemOffsets.get(this.snapIndex) +
                                (this.itemSizes.get(this.snapIndex) / 2.0f) -
                                (getExtent() / 2.0f);
            }
            return 0;
        }
    }

    /**
     * Works out the snap direction and target after scrolling stops, and does nothing while
     * dragging. A fling is detected when a velocity goes past 30 times the viewport length times
     * snapThreshold. For example, a width of 640 at 0.05 gives 32, so the limit is 960.
     */
    public final int snapToNearest() {
        int direction = 0;
        if (this.snapEnabled && (this.itemOffsets.size() > 0)) {
            if (!isDragging()) {
                this.scrollDirection = 0;
                if (!isAnimating()) {
                    float minSpeed =
                            (canScrollHorizontally() ? getWidth() : getHeight()) * this.snapThreshold;
                    float overSpeed = 30.0f * minSpeed;
                    if (getVelocityX() < -overSpeed || getVelocityY() < -overSpeed) {
                        this.scrollDirection = -1;
                    }
                    if (getVelocityX() > overSpeed || getVelocityY() > overSpeed) {
                        this.scrollDirection = 1;
                    }
                    // On a fling the velocity is set to one viewport length in the fling
                    // direction.
                    if (this.scrollDirection != 0) {
                        minSpeed *= 4.0f;
                        if (canScrollHorizontally()) {
                            setVelocityX(this.scrollDirection * getWidth());
                        }
                        if (canScrollVertically()) {
                            setVelocityY(this.scrollDirection * getHeight());
                        }
                    }
                }
                this.snapIndex = 0;
                // Finds the first row starting at or after the position. For example, with rows of
                // 100 at position 230, row 3 starts 70 ahead; 70 is more than half of 100, so the
                // snap goes back to row 2 with direction -1.
                FloatEnumerator offsets = this.itemOffsets.toArray();
                while (true) {
                    if (!offsets.hasNext()) {
                        direction = 0;
                        break;
                    }
                    float o1 = offsets.next();
                    if (o1 >= getPosition()) {
                        float offset = o1 - getPosition();
                        if (offset == 0.0f) {
                            direction = 0;
                        } else if (offset > (this.itemSizes.get(this.snapIndex) / 2.0f)) {
                            direction = -1;
                            this.snapIndex = this.snapIndex - 1;
                        } else {
                            direction = 1;
                        }
                        break;
                    }
                    this.snapIndex = this.snapIndex + 1;
                }
                // A fling overrides the nearest row by one step in its direction, within the list
                // bounds.
                if ((direction > -1) && (this.scrollDirection < 0) && (this.snapIndex > 0)) {
                    direction = -1;
                    this.snapIndex = this.snapIndex - 1;
                }
                if ((direction < 1) && (this.scrollDirection > 0) &&
                        (this.snapIndex < this.itemOffsets.size() - 1)) {
                    direction = 1;
                    this.snapIndex = this.snapIndex + 1;
                }
                // updateSnapIndex then recomputes snapIndex and snapTarget from the visible range
                // and this final direction.
                this.scrollDirection = direction;
                updateSnapIndex();
            }
        }
        return 0;
    }

    public final float getOverscroll() {
        // If both axes scroll, the X overscroll is reported.
        if (canScrollHorizontally()) {
            return getOverscrollX();
        }
        if (canScrollVertically()) {
            return getOverscrollY();
        }
        return 0.0f;
    }

    public static Object obtainFromPool() {
        Pool pool = PoolRegistry.getPool(7);
        // Pops a pooled instance when there is one, and otherwise builds one tagged with the same
        // pool id.
        return pool.size() > 0 ? pool.pop() : new RaceScroller().setItemId(7);
    }

    public final int setCrossAxis(float f) {
        // Padding goes on the scrolling axis and the other axis gets 0; if both axes scroll, the Y
        // branch runs last and its padding stands.
        if (canScrollHorizontally()) {
            setPaddingX(f);
            setPaddingY(0.0f);
        }
        if (canScrollVertically()) {
            setPaddingX(0.0f);
            setPaddingY(f);
        }
        return 0;
    }

    @Override
    public final int resetScroll(float setX, float setY) {
        this.scrollDirection = 0;
        this.animDuration = 0.0f;
        this.snapTarget = -1.0f;
        super.resetScroll(setX, setY);
        return 0;
    }

    public final float getPosition() {
        return this.vertical ? getScrollX() : getScrollY();
    }

    /**
     * Scans the recycled views for the first with a matching type, keeping idx in step so it can
     * be removed by position. The view is resized from the adapter and placed at its row's offset
     * with the full cross size. It returns null when no view of that type is found.
     */
    public final ScrollItem reuseItem(int mode, int item) {
        float pos = 0.0f;
        ItemIterator recycle = this.recycledItems.toView();
        int idx = 0;
        while (true) {
            if (!recycle.hasNext()) {
                return null;
            }
            ScrollItem carxScrollItem = recycle.next();
            if (carxScrollItem.getType() == mode) {
                this.recycledItems.remove(idx);
                carxScrollItem.setIndex(item);
                carxScrollItem.setVisible(true);
                getContainer().attach(carxScrollItem);
                this.activeItems.add(carxScrollItem);
                float size = 0.0f;
                if (this.adapter != null) {
                    if (this.usesItemIndex) {
                        size = this.adapter.sampleAtRange(this, item, mode);
                    } else {
                        size = this.adapter.sampleAt(this, item);
                    }
                }
                if ((item >= 0) && (item < this.itemOffsets.size())) {
                    pos = this.itemOffsets.get(item);
                }
                if (this.vertical) {
                    carxScrollItem.setLocation(pos, 0.0f);
                    carxScrollItem.setSize(size, getHeight());
                } else {
                    carxScrollItem.setLocation(0.0f, pos);
                    carxScrollItem.setSize(getWidth(), size);
                }
                carxScrollItem.setNeedsLayout(true);
                return carxScrollItem;
            }
            idx++;
        }
    }

    /**
     * Prefers a recycled view over building one from a template. It places the view at its row
     * offset, or at 0 for an out-of-range index, and applies pos as the z order.
     */
    public final ScrollItem getOrCreateItem(UiNode surface, int mode, int item, int pos,
                                            RaceNode snode) {
        float setY = 0.0f;
        ScrollItem carxScrollItem = reuseItem(mode, item);
        if (carxScrollItem == null) {
            carxScrollItem = createItem(surface, mode, item, snode);
        }
        if (carxScrollItem == null) {
            return null;
        }
        if ((item >= 0) && (item < this.itemOffsets.size())) {
            setY = this.itemOffsets.get(item);
        }
        if (this.vertical) {
            carxScrollItem.setX(setY);
        } else {
            carxScrollItem.setY(setY);
        }
        carxScrollItem.setZOrder(pos);
        return carxScrollItem;
    }

    // Each entry records a row type and its running index within that type; rows inserted in
    // the middle renumber the later rows of the same type.
    public final int insertIndexes(int type, int count, int index) {
        // Counts above 1000 only log an error; the insertion still goes ahead.
        if (count <= 1000) {
        } else {
            DebugLog.error("0");
        }
        if (count != 0) {
        } else {
            return 0;
        }
        UiNode node = getLayoutNode();
        // Nothing is inserted unless the layout node has a child of this type.
        if ((node != null) && (node.findChildByType(type, true) != null)) {
            int i;
            int startIndex = 0;
            int currentIndex = this.itemIndexes.size();
            int countedIndex = currentIndex + count;
            boolean tmpFound = false;
            // An index inside the current list inserts there; any other index appends.
            if ((index >= 0) && (index < currentIndex)) {
                currentIndex = index;
                startIndex = index + count;
                startIndex--;
                tmpFound = true;
            } else {
                startIndex = countedIndex - 1;
            }
            int endIndex = currentIndex;
            // Scans back from the insertion point to the nearest row of the same type so numbering
            // carries on from it, starting at 0 when there is none.
            while (true) {
                if (endIndex <= 0) {
                    i = 0;
                    break;
                }
                IntPair obj = this.itemIndexes.get(endIndex - 1);
                if (obj.first == type) {
                    i = obj.second + 1;
                    break;
                }
                endIndex--;
            }
            int endIndex2 = i;
            for (i = 0; i < count; i++) {
                IntPair obj = new IntPair().asSelf();
                obj.first = type;
                obj.second = endIndex2;
                endIndex2++;
                if (tmpFound) {
                    this.itemIndexes.insert(index + i, obj);
                } else {
                    this.itemIndexes.add(obj);
                }
            }
            // For example, with entries A0, B0, A1, inserting two A rows at index 1 adds A1 and
            // A2, and the renumbering pass then turns the old A1 into A3, giving A0, A1, A2, B0,
            // A3.
            if (tmpFound) {
                i = startIndex + 1;
                while (i < countedIndex) {
                    IntPair obj = this.itemIndexes.get(i);
                    if (obj.first == type) {
                        obj.second = endIndex2;
                        endIndex2++;
                    }
                    i++;
                }
            }
        }
        return 0;
    }

    /**
     * The index check ensures the buffers are non-empty before the last row is read.
     */
    public final int scrollToItem(int index, boolean immediate, float atY, float duration) {
        if ((index >= 0) && (index < this.itemOffsets.size())) {
            float offset = this.itemOffsets.get(index);
            float scrollMin = 0.0f;
            if (this.vertical) {
                scrollMin = getWidth();
            } else {
                scrollMin = getHeight();
            }
            // The largest position is the end of the last row minus the viewport; when the content
            // is shorter than the viewport this is negative and the position clamps to 0.
            float adjustedMax =
                    (this.itemOffsets.get(this.itemOffsets.size() - 1) +
                            this.itemSizes.get(this.itemSizes.size() - 1)) - scrollMin;
            // atY in (0, 1] moves the target toward putting the row's end at the viewport end. For
            // example, offset 500, size 200 and viewport 300 give 400 at atY 1 and 450 at 0.5.
            if (atY > 0.0f) {
                if (atY > 1.0f) {
                    atY = 1.0f;
                }
                offset += (this.itemSizes.get(index) - scrollMin) * atY;
            }
            if (offset < 0.0f) {
                offset = 0.0f;
            }
            if (offset > adjustedMax) {
                if (adjustedMax < 0.0f) {
                    offset = 0.0f;
                } else {
                    offset = adjustedMax;
                }
            }
            if (immediate) {
                setPosition(offset);
                this.animDuration = 0.0f;
                this.scrollDirection = 0;
            }
            else {
                this.selectedIndex = index;
                this.animTarget = offset;
                this.animStart = getPosition();
                this.animDelta = this.animTarget - this.animStart;
                this.animDuration = duration;
                this.animElapsed = 0.0f;
                this.animStep = 0;
                // Zeroing the velocities stops momentum from competing with the animation that
                // advance plays.
                setVelocityX(0.0f);
                setVelocityY(0.0f);
            }
        }
        return 0;
    }

    /**
     * Despite its name, this sets the velocity on the scroll axis.
     */
    public final int setScrollOffset(float offset) {
        if (this.vertical) {
            setVelocityX(offset);
        } else {
            setVelocityY(offset);
        }
        return 0;
    }

    @Override
    public final int updateScroll() {
        super.updateScroll();
        setVelocityX(0.0f);
        setVelocityY(0.0f);
        if ((getPosition() > 0.0f) && (getPosition() < getMaxScroll())) {
            snapToNearest();
        }
        return 0;
    }

    public static RaceScroller create(Entity entity, int itemId, UiNode surface,
                                      boolean sufaceHasDynamicSize, int mode,
                                      RoadProvider carxQuery) {
        // Every instance, pooled or new, goes through setup, which reinitialises it.
        RaceScroller scroller =
                (RaceScroller) ArrayUtil.cast(RaceScroller.class, obtainFromPool());
        scroller.setup(entity, itemId, surface, sufaceHasDynamicSize, mode, carxQuery);
        return scroller;
    }

    /**
     * Defaults match clearAll, plus a snapThreshold of 0.05 and start alignment.
     */
    public RaceScroller() {
        this.viewKind = 0;
        this.adapter = null;
        this.vertical = true;
        this.firstIndex = -1;
        this.lastIndex = -1;
        this.needsRelayout = true;
        this.focusedItem = null;
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        this.touchOffset = 0.0f;
        this.itemOffsets = new FloatBuffer().self();
        this.itemSizes = new FloatBuffer().self();
        this.activeItems = new ScrollItemList().self();
        this.recycledItems = new ScrollItemList().self();
        this.lastPosition = 0.0f;
        this.usesItemIndex = false;
        this.itemIndexes = null;
        this.snapEnabled = false;
        this.scrollDirection = 0;
        this.snapThreshold = 0.05f;
        this.snapIndex = 0;
        this.snapTarget = -1.0f;
        this.snapAlignment = 0;
        this.animTarget = 0.0f;
        this.animStart = 0.0f;
        this.animDelta = 0.0f;
        this.animDuration = 0.0f;
        this.animElapsed = 0.0f;
        this.selectedIndex = 0;
        this.animStep = 0;
        this.lastDelta = 0.0f;
        this.lastDeltaB = 0.0f;
        this.lastDeltaC = 0.0f;
    }
}
