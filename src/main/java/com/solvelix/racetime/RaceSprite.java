/*
 * Base class for UI entities mirrored by a platform control that is identified by handle. A static
 * map ties each handle to its sprite so that native events can find it. registerNative creates the
 * control according to getKind (kinds 24 to 29, each cast to its subclass), syncToNative pushes
 * geometry, text and visibility to it, and clear destroys it and removes the map entry. postUpdate
 * syncs only when geometry changed since the last snapshot. processQueue drains native events and
 * routes them to the matching sprite's hook methods.
 */
package com.solvelix.racetime;

class RaceSprite extends Entity
{
    /**
     * Shared map from native handle to sprite: registerNative fills it, clear removes entries and
     * getById reads it.
     */
    static IntDifferenceTa manager;

    /**
     * Zero means no native control exists; syncToNative then returns at once, and clear destroys
     * only a non-zero handle.
     */
    int handle = 0;
    /**
     * Stays false until the first postUpdate, and every visibility value sent to native includes
     * it, so a control is reported hidden until its geometry has been pushed once.
     */
    boolean snapshotValid = false;
    /**
     * These last* fields hold the values sent at the last push, and postUpdate compares the
     * current state against them.
     */
    float lastPosX = 0.0f;
    float lastPosY = 0.0f;
    float lastSizeX = 0.0f;
    float lastSizeY = 0.0f;
    float lastScale = 0.0f;
    float lastAlpha = 0.0f;

    public static RaceSprite getById(int id)
    {
        return manager.get(id);
    }

    public int getCode()
    {
        return 0;
    }

    public static int notifyById(int handle, boolean ready)
    {
        // The handle is looked up only when ready is true, and a handle missing from the map is
        // ignored.
        if (ready)
        {
            RaceSprite s = getById(handle);
            if (s != null)
                s.getCode();
        }
        return 0;
    }

    public static int resetAll()
    {
        // Resets the native bridge and releases input focus through Entity.setInputFocus(false).
        NativeBridge.reset();
        AppUtils.localize("");
        Entity.setInputFocus(false);
        return 0;
    }

    /**
     * onShow, setText, onStart, onStop and onUpdate are no-op hooks that processQueue calls for
     * event codes 1 to 5; subclasses override the ones they react to.
     */
    public int onShow()
    {
        return 0;
    }

    public int setText(String text)
    {
        return 0;
    }

    public int onStart()
    {
        return 0;
    }

    public int onStop()
    {
        return 0;
    }

    public int onUpdate()
    {
        return 0;
    }

    public static int processQueue()
    {
        // The screen manager is refreshed only when the bridge reports support, and this happens
        // before any queued event is handled.
        if (NativeBridge.isSupported())
            ScreenManager.instance.refresh();
        // Dispatch events queued by the native layer: n = control handle, e = event code, t = text.
        while (true)
        {
            String msg = NativeBridge.pollEvent();
            // An empty message ends the loop, so a single call handles every message queued so
            // far.
            if (msg.length() == 0)
                break;
            JsonObject json = new JsonObject().parse(msg);
            int handle = json.getInt("n", 0);
            int event = json.getInt("e", 0);
            String text = json.getString("t", "");
            // The text is passed through AppUtils.encodeName before any handler sees it.
            text = AppUtils.encodeName(text);
            RaceSprite sprite = getById(handle);
            // Events whose handle is no longer in the map, such as controls already cleared, are
            // dropped, and codes other than 1 to 5 do nothing.
            if (sprite != null)
            {
                if (event == 1)
                    sprite.onShow();
                else if (event == 2)
                    sprite.setText(text);
                else if (event == 3)
                    sprite.onStart();
                else if (event == 4)
                    sprite.onStop();
                else if (event == 5)
                    sprite.onUpdate();
            }
        }
        return 0;
    }

    public static int setCacheEnabled(boolean enabled)
    {
        return 0;
    }

    public final RaceSprite setLayer(int layer)
    {
        // The layer doubles as the kind that registerNative, syncToNative and refreshChildren
        // switch on.
        super.setKind(layer);
        return this;
    }

    @Override
    public final boolean isEnabled()
    {
        return super.isEnabled();
    }

    @Override
    public final boolean isShown()
    {
        return super.isShown();
    }

    @Override
    public final int setShown(boolean visible)
    {
        // Only a real change is forwarded and pushed, so repeated calls with the same value cost
        // no bridge call.
        if (visible != super.isShown())
        {
            super.setShown(visible);
            syncToNative(false);
        }
        return 0;
    }

    public final int getHandle()
    {
        return handle;
    }

    /**
     * Returns the handle of the nearest ancestor of kind 25, or 0 when this sprite is itself kind
     * 25 or no such ancestor exists. The result is passed to the bridge as the enclosing box.
     * Example: a label under a panel under a kind-25 container receives that container's handle.
     */
    public final int findRootKind()
    {
        if (getKind() == 25)
            return 0;
        for (Entity n = getParent(); n != null; n = n.getParent())
        {
            if (n.getKind() == 25)
            {
                RaceContainer box = (RaceContainer)ArrayUtil.cast(RaceContainer.class, n);
                return box.getHandle();
            }
        }
        return 0;
    }

    public final int syncToNative(boolean withEval)
    {
        // Nothing can be updated until registerNative has assigned a handle, and nothing is sent
        // after clear resets it to 0.
        if (handle == 0)
            return 0;

        int type = getKind();
        if (type == 24)
        {
            RacePanel panel = (RacePanel)ArrayUtil.cast(RacePanel.class, this);
            // Native visibility requires the control to be enabled, shown and snapshotted at least
            // once; every branch except containers applies the same rule.
            boolean effectiveVisible = panel.isEnabled() && panel.isShown() && snapshotValid;
            int boxKind = findRootKind();
            NativeBridge.updatePanel(handle, getPosX(), getPosY(), getSizeX(), getSizeY(), effectiveVisible, boxKind);
        }
        else if (type == 25)
        {
            RaceContainer box = (RaceContainer)ArrayUtil.cast(RaceContainer.class, this);
            // Containers send only their position and size.
            NativeBridge.updateBox(handle, getPosX(), getPosY(), getSizeX(), getSizeY());
        }
        else if (type == 26)
        {
            RaceLabel text = (RaceLabel)ArrayUtil.cast(RaceLabel.class, this);
            int textBoxHandle = findRootKind();
            boolean effectiveVisible = text.isEnabled() && text.isShown() && snapshotValid;
            // fontScale folds alpha into the draw scale. Example: draw scale 2.0 and alpha 0.5
            // send 1.0.
            float fontScale = text.getDrawScale() * text.getAlpha();
            NativeBridge.updateText(handle, getPosX(), getPosY(), getSizeX(), getSizeY(),
                text.getLabel(), text.getSubtext(), text.getScaledSize(), effectiveVisible, fontScale, textBoxHandle, withEval);
        }
        else if (type == 27)
        {
            RaceButton btn = (RaceButton)ArrayUtil.cast(RaceButton.class, this);
            int textBoxHandle = findRootKind();
            boolean effectiveVisible = btn.isEnabled() && btn.isShown() && snapshotValid;
            float fontScale = btn.getDrawScale() * btn.getAlpha();
            NativeBridge.updateButton(handle, getPosX(), getPosY(), getSizeX(), getSizeY(),
                btn.getLabel(), effectiveVisible, fontScale, textBoxHandle);
        }
        else if (type == 28)
        {
            RaceScoreText editText = (RaceScoreText)ArrayUtil.cast(RaceScoreText.class, this);
            int textBoxHandle = findRootKind();
            boolean effectiveVisible = editText.isEnabled() && editText.isShown() && snapshotValid;
            float fontScale = editText.getDrawScale() * editText.getAlpha();
            NativeBridge.updateEditText(handle, getPosX(), getPosY(), getSizeX(), getSizeY(),
                editText.getLabel(), editText.getSubtext(), editText.getScaledSize(),
                editText.getPosition(), editText.getSlot(), editText.getLapCount(),
                editText.isFlagged(), effectiveVisible, fontScale, textBoxHandle);
        }
        else if (type == 29)
        {
            RaceTimeText textInput = (RaceTimeText)ArrayUtil.cast(RaceTimeText.class, this);
            boolean effectiveVisible = textInput.isEnabled() && textInput.isShown() && snapshotValid;
            float fontScale = textInput.getDrawScale() * textInput.getAlpha();
            int textBoxHandle = findRootKind();

            // consumeChanged clears the flag, so text entered through setText is marked as changed
            // only in the first sync that follows it.
            NativeBridge.updateTextInput(handle, getPosX(), getPosY(), getSizeX(), getSizeY(),
                textInput.getLabel(), textInput.getSubtext(), textInput.getScaledSize(),
                textInput.getPosition(), textInput.getSlot(), textInput.isVisible(),
                textInput.isActive(), textInput.isFlagged(),
                effectiveVisible, fontScale, textInput.consumeChanged(), textBoxHandle);
        }

        return 0;
    }

    @Override
    public final int setEnabled(boolean enabled)
    {
        if (enabled != super.isEnabled())
        {
            super.setEnabled(enabled);
            syncToNative(false);
        }
        return 0;
    }

    @Override
    public int update(UiNode b, float ds)
    {
        // Every update pushes this control to native, and a kind-25 container then pushes its
        // text-like descendants again as well.
        super.update(b, ds);
        syncToNative(false);
        if (getKind() == 25)
            refreshChildren();
        return 0;
    }

    /**
     * Creates the native control from the current state and records it in the map. It uses
     * getWidth/getHeight, whereas syncToNative uses getSizeX/getSizeY. A control registered before
     * its first postUpdate is created not visible because snapshotValid is still false. Kinds
     * outside 24 to 29 leave the handle at 0.
     */
    public final int registerNative()
    {
        int type = getKind();
        if (type == 24)
        {
            RacePanel panel = (RacePanel)ArrayUtil.cast(RacePanel.class, this);
            boolean effectiveVisible = panel.isEnabled() && panel.isShown() && snapshotValid;
            int boxKind = findRootKind();
            handle = NativeBridge.createPanel(getPosX(), getPosY(), getWidth(), getHeight(),
                effectiveVisible, boxKind);
            manager.put(handle, panel);
        }
        else if (type == 25)
        {
            RaceContainer box = (RaceContainer)ArrayUtil.cast(RaceContainer.class, this);
            handle = NativeBridge.createBox(getPosX(), getPosY(), getWidth(), getHeight());
            manager.put(handle, box);
        }
        else if (type == 26)
        {
            RaceLabel text = (RaceLabel)ArrayUtil.cast(RaceLabel.class, this);
            boolean effectiveVisible = text.isEnabled() && text.isShown() && snapshotValid;
            float fontScale = text.getDrawScale() * text.getAlpha();
            int textBoxHandle = findRootKind();
            handle = NativeBridge.createText(getPosX(), getPosY(), getWidth(), getHeight(),
                text.getLabel(), text.getSubtext(), text.getScaledSize(), effectiveVisible, fontScale, textBoxHandle);
            manager.put(handle, text);
        }
        else if (type == 27)
        {
            RaceButton btn = (RaceButton)ArrayUtil.cast(RaceButton.class, this);
            boolean effectiveVisible = btn.isEnabled() && btn.isShown() && snapshotValid;
            float fontScale = btn.getDrawScale() * btn.getAlpha();
            int textBoxHandle = findRootKind();
            handle = NativeBridge.createButton(getPosX(), getPosY(), getWidth(), getHeight(),
                btn.getLabel(), effectiveVisible, fontScale, textBoxHandle);
            manager.put(handle, btn);
        }
        else if (type == 28)
        {
            RaceScoreText editText = (RaceScoreText)ArrayUtil.cast(RaceScoreText.class, this);
            boolean effectiveVisible = editText.isEnabled() && editText.isShown() && snapshotValid;
            float fontScale = editText.getDrawScale() * editText.getAlpha();
            int textBoxHandle = findRootKind();
            handle = NativeBridge.createEditText(getPosX(), getPosY(), getWidth(), getHeight(),
                editText.getLabel(), editText.getSubtext(), editText.getScaledSize(),
                editText.getPosition(), editText.getSlot(), editText.getLapCount(),
                editText.isFlagged(), effectiveVisible, fontScale, textBoxHandle);
            manager.put(handle, editText);
        }
        else if (type == 29)
        {
            RaceTimeText textInput = (RaceTimeText)ArrayUtil.cast(RaceTimeText.class, this);
            boolean effectiveVisible = textInput.isEnabled() && textInput.isShown() && snapshotValid;
            float fontScale = textInput.getDrawScale() * textInput.getAlpha();
            int textBoxHandle = findRootKind();

            handle = NativeBridge.createTextInput(getPosX(), getPosY(), getWidth(), getHeight(),
                textInput.getLabel(), textInput.getSubtext(), textInput.getScaledSize(),
                textInput.getPosition(), textInput.getSlot(), textInput.isVisible(),
                textInput.isActive(), textInput.isFlagged(),
                effectiveVisible, fontScale, textBoxHandle);
            manager.put(handle, textInput);
        }

        return 0;
    }

    public final int init(Entity parent, int zOrder, UiNode parentWidget)
    {
        // Passes fixed default arguments to initNode; subclass init methods call this before
        // setting their own fields.
        super.initNode(parent, zOrder, parentWidget, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        return 0;
    }

    /**
     * Only children of kinds 26 to 29 are synced and walked into, so a nested panel or container,
     * and everything below it, is skipped.
     */
    public final int refreshChildren()
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            Entity child = getChild(i);
            int t = child.getKind();
            if (t >= 26 && t <= 29)
            {
                RaceSprite leaf = (RaceSprite)ArrayUtil.cast(RaceSprite.class, child);
                leaf.syncToNative(false);
                leaf.refreshChildren();
            }
        }
        return 0;
    }

    @Override
    public final int postUpdate()
    {
        super.postUpdate();

        // Push to the native control only when the geometry changed or on the first pass.
        if (getPosX() != lastPosX || getPosY() != lastPosY ||
            getSizeX() != lastSizeX || getSizeY() != lastSizeY ||
            getDrawScale() != lastScale || getAlpha() != lastAlpha ||
            !snapshotValid)
        {
            // Set before syncToNative so that this very push can already report the control as
            // visible.
            snapshotValid = true;
            lastPosX = getPosX();
            lastPosY = getPosY();
            lastSizeX = getSizeX();
            lastSizeY = getSizeY();
            lastScale = getDrawScale();
            lastAlpha = getAlpha();
            syncToNative(false);
        }
        return 0;
    }

    @Override
    public int clear()
    {
        if (handle != 0)
            manager.remove(handle);
        if (handle != 0)
        {
            NativeBridge.destroyControl(handle);
            handle = 0;
        }
        // lastScale and lastAlpha are not reset, but clearing snapshotValid alone forces the next
        // postUpdate to push.
        lastPosX = 0.0f;
        lastPosY = 0.0f;
        lastSizeX = 0.0f;
        lastSizeY = 0.0f;
        snapshotValid = false;
        return 0;
    }

    /**
     * nativeShow and nativeHide pass the current handle, which is 0 before registerNative or after
     * clear.
     */
    public final int nativeShow()
    {
        NativeBridge.showControl(handle);
        return 0;
    }

    public final int nativeHide()
    {
        NativeBridge.hideControl(handle);
        return 0;
    }
}
