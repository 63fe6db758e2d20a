package com.solvelix.racetime;

/**
 * One row of a RaceScroller, built from a row template (type code 1006 and the row type). The
 * scroller keeps its item index (getIndex), its row type and its running index among rows of
 * that type, which the scroller passes as the z order. needsLayout asks for the row's children
 * to be laid out again on the next frame, after the scroller has moved or resized the row.
 */
class ScrollItem extends Entity {
    int type;
    int typeIndex;
    boolean needsLayout;

    ScrollItem() {
        this.type = 0;
        this.typeIndex = 0;
        this.needsLayout = false;
    }

    public static ScrollItem create(Entity parent, int id, UiNode template) {
        ScrollItem item = new ScrollItem();
        item.initLayout(parent, id, template, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        return item;
    }

    public final int getType() {
        return this.type;
    }

    public final int setType(int type) {
        this.type = type;
        return 0;
    }

    public final int getTypeIndex() {
        return this.typeIndex;
    }

    @Override
    public int setZOrder(int order) {
        this.typeIndex = order;
        return super.setZOrder(order);
    }

    public final int setNeedsLayout(boolean needsLayout) {
        this.needsLayout = needsLayout;
        return 0;
    }

    /**
     * Back to a shown, opaque row before it is given a new index.
     */
    public final int resetState() {
        setVisible(true);
        setAlpha(1.0f);
        this.needsLayout = false;
        return 0;
    }

    /**
     * Takes the row out for good (the scroller has already detached it).
     */
    @Override
    public int release() {
        return remove();
    }

    @Override
    public int update(float dt) {
        if (this.needsLayout) {
            this.needsLayout = false;
            UiNode node = getTemplate();
            if (node != null) {
                Entity[] list = getChildArray();
                for (int i = 0; i < list.length; i++) {
                    Entity child = list[i];
                    UiNode childNode = child.getTemplate() != null ? node.findDescendant(child.getLookupCode(), false) : null;
                    if (childNode != null) {
                        child.layoutChildren(childNode, 0.0f);
                    }
                }
            }
        }
        return 0;
    }
}
