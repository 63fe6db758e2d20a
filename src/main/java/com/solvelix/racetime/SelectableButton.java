/*
 * A pooled, touchable button whose label is shown by an image-style child when richText is set, or
 * by a text child otherwise; refresh creates the child lazily. Press and drag set altLabel, so
 * refresh swaps in a variant label with "2" added, falling back to the plain label when that
 * variant has no usable texture. A release inside the vertical band baseY + scale × bounds plays
 * the sound and the optional effect, then posts an event keyed by the node id. init subscribes the
 * callback to that event and reset unsubscribes it. While the button is highlighted and not
 * scaled, tick starts a wobble pulse whenever action 0 is not running.
 */
package com.solvelix.racetime;

class SelectableButton extends Entity
{
    boolean richText = false;
    String label = "";
    ProgressBar richNode = null;
    FittedLabel plainNode = null;
    boolean altLabel = false;
    boolean bold = false;
    boolean italic = false;
    boolean scaled = false;
    boolean selectable = false;
    String sound = "";
    ClickListener callback = null;
    boolean highlighted = false;
    float scale = 0.0f;
    float baseY = 0.0f;

    public final SelectableButton setMode( int i ) { super.setKind( i ); return this; }

    @Override
    public final float getWidth() { return super.getWidth(); }
    @Override
    public final float getHeight() { return super.getHeight(); }

    // Reuses a pooled instance when one is available
    public static Object obtainInstance()
    {
        Pool pool = PoolRegistry.getPool( 2 );
        // A new button gets mode 2, the same number as the pool it would otherwise come from.
        return (pool.size() > 0 ? pool.pop() : new SelectableButton().setMode( 2 ));
    }

    @Override
    public final int update( float f )
    {
        super.update( f );
        if (plainNode != null) plainNode.update( f );
        if (richNode != null) richNode.update( f );
        return 0;
    }

    @Override
    public final int resize( float f )
    {
        super.resize( f );
        if (plainNode != null) plainNode.resize( f );
        if (richNode != null) richNode.resize( f );
        return 0;
    }

    // Appends "2" to the part before the first dot, e.g. "button.png" -> "button2.png"
    public final String getAltLabel()
    {
        String result = "";
        if (label.indexOf( "." ) != -1)
        {
            String[] parts = ArrayUtil.split( label, "." );
            if (ArrayUtil.lengthOf( parts ) > 0)
            {
                // Only the first segment gets the suffix, so "a.b.png" becomes "a2.b.png".
                result = parts[0] + "2";
                for (int i = 1; i < ArrayUtil.lengthOf( parts ); i++)
                    result = result + "." + parts[i];
            }
        }
        else
            result = label + "2";
        return result;
    }

    public final boolean isSelectable() { return selectable; }

    public final int refresh()
    {
        // An empty label blanks whichever children already exist instead of creating or removing
        // any.
        if (label.length() != 0)
        {
            if (richText)
            {
                if (richNode == null)
                {
                    // With an owner, the child takes the owner's x and y scale; without one it
                    // uses 1.0 for both.
                    if (getOwner() != null)
                    {
                        richNode = ProgressBar.create(this, 0, 0.0f, 0.0f, getWidth(), getHeight(),
                                "", 0, 0.5f, 0.5f, getOwner().getScaleX(), getOwner().getScaleY(), 16777215);
                        addChild( richNode );
                    }
                    else
                    {
                        richNode = ProgressBar.create(this, 0, 0.0f, 0.0f, getWidth(), getHeight(),
                                "", 0, 0.5f, 0.5f, 1.0f, 1.0f, 16777215);
                        addChild( richNode );
                    }
                }
                // The variant label is tried first, and label is restored when its texture is null
                // or missing, so a button with no pressed image still shows its normal one.
                if (altLabel)
                {
                    richNode.setImage( getAltLabel() );
                    if (richNode.getTexture() == null || richNode.getTexture().isMissing())
                        richNode.setImage( label );
                }
                else
                    richNode.setImage( label );
            }
            else
            {
                if (plainNode == null)
                {
                    plainNode = FittedLabel.create(this, 0, 0.0f, 0.0f, getWidth(), getHeight(),
                            "", 16777215, 0.0f, 0.0f, 1.0f, 1.0f, false);
                    addChild( plainNode );
                }
                if (altLabel)
                {
                    plainNode.setText( getAltLabel() );
                    if (plainNode.getTexture() == null || plainNode.getTexture().isMissing())
                        plainNode.setText( label );
                }
                else
                    plainNode.setText( label );
            }
        }
        else
        {
            if (plainNode != null) plainNode.setText( "" );
            if (richNode != null) richNode.setImage( "" );
        }
        // Styling runs on every refresh, even with an empty label: bold and italic set the
        // fit-width and fit-height flags, and a scaled, selectable button is drawn at half
        // opacity.
        if (plainNode != null)
        {
            plainNode.setFitWidth( bold );
            plainNode.setFitHeight( italic );
            if (scaled && isSelectable())
                plainNode.setOpacity( 0.5f );
            else
                plainNode.setOpacity( 1.0f );
        }
        if (richNode != null)
        {
            if (scaled && isSelectable())
                richNode.setOpacity( 0.5f );
            else
                richNode.setOpacity( 1.0f );
        }
        return 0;
    }

    public final int setLabel( String str )
    {
        // An unchanged label skips refresh; str must not be null, since compareTo is called on it.
        if (str.compareTo( label ) != 0)
        {
            label = str;
            refresh();
        }
        return 0;
    }

    public final int setSound( String str )
    {
        sound = str;
        return 0;
    }

    public final int setHighlighted( boolean flag )
    {
        if (flag != highlighted)
        {
            // Effect 65544 is cancelled only when highlighting is turned off; turning it on starts
            // nothing here, because the pulse comes from tick.
            if (highlighted)
                cancelEffect( 65544 );
            highlighted = flag;
        }
        return 0;
    }

    public final int init( Entity parent, int depth, UiNode widget, String label, String sound,
                           boolean highlighted, boolean richText, ClickListener callback )
    {
        // The base is set up first because setLabel calls refresh, which sizes the child from
        // getWidth, getHeight and getOwner.
        super.init( parent, depth, widget, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215 );
        this.richText = richText;
        setLabel( label );
        setSound( sound );
        this.callback = callback;
        // The event code is built from 100 and this node's id, the same code that onRelease posts
        // and reset unsubscribes.
        if (callback != null)
            callback.subscribe( EventCodes.make( 100, getNodeId() ) );
        setInteractive( true );
        setHighlighted( highlighted );
        return 0;
    }

    public static SelectableButton create( Entity parent, int depth, UiNode widget, String label, String sound,
                                           boolean highlighted, boolean richText, ClickListener callback )
    {
        // Whether the button is pooled or new, init sets it up fully again.
        SelectableButton button = (SelectableButton)ArrayUtil.castTo( SelectableButton.class, obtainInstance() );
        button.init( parent, depth, widget, label, sound, highlighted, richText, callback );
        return button;
    }

    @Override
    public final int attach( UiNode widget, Entity parent, RaceNode race )
    {
        super.attach( widget, parent, race );
        // Reapplies the owner's scale to a rich child that may have been created before the button
        // had an owner.
        if (getOwner() != null && richNode != null)
            richNode.setAnchorScale( 0.5f, 0.5f, getOwner().getScaleX(), getOwner().getScaleY() );
        return 0;
    }

    public final int setItalic( boolean flag )
    {
        italic = flag;
        refresh();
        return 0;
    }

    public final int setBold( boolean flag )
    {
        bold = flag;
        refresh();
        return 0;
    }

    public final int setScale( float f )
    {
        scale = f;
        return 0;
    }

    @Override
    public final int setVisible( boolean flag )
    {
        super.setVisible( flag );
        // Showing the button again starts nothing here; the pulse resumes from tick while the
        // button is highlighted.
        if (!flag)
        {
            cancelEffects();
            if (highlighted)
                cancelEffect( 65544 );
        }
        return 0;
    }

    @Override
    public final int reset()
    {
        // Returns every field to its default so a pooled button starts clean; dropping the child
        // references makes the next refresh build new ones.
        label = "";
        sound = "";
        richText = false;
        plainNode = null;
        richNode = null;
        baseY = 0.0f;
        scale = 0.0f;
        altLabel = false;
        scaled = false;
        bold = false;
        italic = false;
        selectable = false;
        highlighted = false;
        // The callback is unsubscribed before it is cleared, using the same code that init
        // subscribed with.
        if (callback != null)
            callback.unsubscribe( EventCodes.make( 100, getNodeId() ) );
        callback = null;
        return 0;
    }

    public final int pulse()
    {
        WobbleEffect.create( this, 0.02f, 1.0f, 0.0f );
        return 0;
    }

    @Override
    public final int tick( float f )
    {
        super.tick( f );
        if (highlighted && !scaled && !isRunningAction( 0 ) && isShown())
            pulse();
        return 0;
    }

    @Override
    public final int refreshLayout()
    {
        super.refreshLayout();
        // The image fills the box the layout gives (it was made before the box had a size).
        if (plainNode != null) plainNode.setSize( getWidth(), getHeight() );
        if (richNode != null) richNode.setSize( getWidth(), getHeight() );
        // After the resize, the owner's scale is reapplied in the same way attach does it.
        if (getOwner() != null && richNode != null)
            richNode.setAnchorScale( 0.5f, 0.5f, getOwner().getScaleX(), getOwner().getScaleY() );
        return 0;
    }

    @Override
    public final int setAlpha( int i )
    {
        super.setAlpha( i );
        if (plainNode != null) plainNode.setAlpha( i );
        if (richNode != null) richNode.setAlpha( i );
        return 0;
    }

    @Override
    public final int getFlags() { return super.getFlags(); }

    @Override
    public final int onHide()
    {
        super.onHide();
        return 0;
    }

    public final boolean isScaled() { return scaled; }

    public final int setScaled( boolean flag )
    {
        if (scaled != flag)
        {
            // Entering the scaled state stops running effects, tick stops pulsing, and refresh
            // then applies the half-opacity rule.
            if (flag)
            {
                cancelEffects();
                if (highlighted)
                    cancelEffect( 65544 );
            }
            scaled = flag;
            refresh();
        }
        return 0;
    }

    @Override
    public final boolean hitTest( float x, float y )
    {
        boolean result = false;
        // A scaled or hidden button never takes a hit, while a touch-locked one takes every hit
        // whatever its position.
        if (!isScaled() && isShown())
        {
            if (isTouchLocked())
                result = true;
            else
            {
                // Worked band: with baseY 100, scale 2 and bounds -10 to 30, the range passed to
                // containsPoint runs from 80 to 160.
                float minY = baseY + scale * getBoundsMin();
                float maxY = baseY + scale * getBoundsMax();
                if (containsPoint( x, y, minY, maxY ))
                    result = true;
            }
        }
        return result;
    }

    @Override
    public final int onPress( float x, float y )
    {
        float minY = baseY + scale * getBoundsMin();
        float maxY = baseY + scale * getBoundsMax();
        // A press inside the band marks the button touched and shows the pressed variant; a press
        // outside changes nothing.
        if (containsPoint( x, y, minY, maxY ))
        {
            setTouched( true );
            altLabel = true;
            refresh();
        }
        return 0;
    }

    @Override
    public final int onDrag( float x, float y )
    {
        float minY = baseY + scale * getBoundsMin();
        float maxY = baseY + scale * getBoundsMax();
        // Dragging in and out of the band toggles the pressed label, and refresh runs only when
        // that state actually changes.
        if (containsPoint( x, y, minY, maxY ))
        {
            if (!altLabel)
            {
                altLabel = true;
                refresh();
            }
        }
        else if (altLabel)
        {
            altLabel = false;
            refresh();
        }
        return 0;
    }

    public final boolean isPressed() { return altLabel; }

    public final int playEffect()
    {
        TrailEffect.create( this, 1, 1.3f, 0.3f, 16777215, 131072 );
        return 0;
    }

    @Override
    public final int onRelease( float x, float y )
    {
        int result = 0;
        // The pressed look is cleared on every release, whether it lands inside or outside the
        // band.
        if (altLabel)
        {
            altLabel = false;
            refresh();
        }
        float minY = baseY + scale * getBoundsMin();
        float maxY = baseY + scale * getBoundsMax();
        // Returns 1 only for a release inside the band; the event, carrying the tag and event
        // data, is posted only when a callback was set.
        if (containsPoint( x, y, minY, maxY ))
        {
            if (sound.length() != 0)
                TweenFactory.play( sound, 0, 1.0f, 2, false, false );
            if (highlighted)
                playEffect();
            if (callback != null)
            {
                EventData data = getEventData();
                EventLog.post( EventCodes.make( 100, getNodeId() ), EventData.from( getTag() ), data, data );
            }
            result = 1;
        }
        return result;
    }

    @Override
    public final int onCancel()
    {
        super.onCancel();
        // A cancelled touch restores the normal label without playing the sound or posting
        // anything.
        if (altLabel)
        {
            altLabel = false;
            refresh();
        }
        return 0;
    }

    /** The button image is its label. */
    public final int setImage( String name )
    {
        // Because it goes through setLabel, passing the current name again does not trigger a
        // refresh.
        return setLabel( name );
    }
}
