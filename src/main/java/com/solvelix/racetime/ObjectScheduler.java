package com.solvelix.racetime;

/**
 * A linked-list scheduler that manages scene nodes with z-ordering support.
 * Supports deferred modifications during reentrant updates via a command queue.
 */
class ObjectScheduler
{
    /** Sentinel node whose {@code next} is the first entry and {@code prev} is the last. */
    LinkNode entries = (new LinkNode()).initAsSentinel(null);

    /** Pool for reusable command queues. */
    static CommandQueuePool commandPool;

    /** Pool for reusable schedule commands. */
    static CommandQueue schedulePool;

    /** True while iterating over entries (advance/advanceTo), causing modifications to be deferred. */
    boolean flushing = false;

    /** Queue of commands deferred during reentrant updates. */
    CommandQueue pending = null;

    /**
     * Returns this instance, so a call can be chained where an ObjectScheduler is expected.
     */
    public final ObjectScheduler getSelf()
    {
        return this;
    }

    /** Calls {@code markDirty()} on every entry in the list. */
    public final int tickAll()
    {
        LinkNode node;
        for (node = this.entries.getNext(); !node.isSentinel; node = node.next) {
            DrawLayer entry = node.owner;
            entry.markDirty();
        }
        return 0;
    }

    /** Calls {@code removeFromList()} on every entry in the list. */
    public final int drawAll()
    {
        LinkNode node;
        for (node = this.entries.getNext(); !node.isSentinel; node = node.next) {
            DrawLayer entry = node.owner;
            entry.removeFromList();
        }
        return 0;
    }

    /**
     * Enqueues a scheduling command (attach, detach, move, etc.) to the pending command queue.
     */
    public final int enqueue(int type, DrawLayer target, DrawLayer other,
                             boolean flag, int argA, int argB)
    {
        // The command queue is created lazily and is taken from commandPool when one is free.
        // flushCommands gives it back and nulls this field. Types: 1 attach, 2 detach, 3 setDepth
        // (argA = z), 4 moveBefore (other, flag = before), 5 moveToFront, 6 moveToBack, 7 clear.
        if (this.pending == null) {
            if (ObjectScheduler.commandPool.isEmpty()) {
                this.pending = (new CommandQueue()).self();
            } else {
                this.pending = ObjectScheduler.commandPool.take();
            }
        }

        ScheduleCommand cmd;
        if (schedulePool.size() > 0) {
            cmd = schedulePool.poll();
            cmd.set(type, target, other, flag, argA, argB);
        } else {
            cmd = (new ScheduleCommand()).init(type, target, other, flag, argA, argB);
        }

        this.pending.add(cmd);
        return 0;
    }

    /**
     * Inserts a node into the list at the correct z-sorted position.
     * Nodes already in this list are left as they are.
     */
    public final int attach(DrawLayer node)
    {
        // While advance or advanceTo is walking the list, the change is queued instead of applied,
        // because relinking nodes would disturb the walking cursor.
        if (this.flushing) {
            this.enqueue(1, node, null, false, 0, 0);
        } else if (node.fallbackList != this) {
            // find insertion point: walk from end, skip until z <= node's z
            LinkNode cursor;
            DrawLayer anchor = null;
            // The walk starts at the tail and stops at the last entry whose z is <= node's z, so
            // the node goes after existing equal-z entries. Example: with z 1,3,3,5, inserting z 3
            // places it after the second 3.
            for (cursor = this.entries.getPrev(); !cursor.isSentinel; cursor = cursor.prev) {
                if (cursor.owner.zOffset <= node.zOffset) {
                    anchor = cursor.owner;
                    break;
                }
            }

            if (anchor == null) {
                // No entry has a z <= node's z, so the node goes right after the sentinel, at the
                // head.
                node.overlayList.insertBetween(this.entries, null);
            } else {
                node.overlayList.insertBetween(anchor.overlayList, null);
            }

            // fallbackList records membership. attach, detach and the move methods all test it
            // before touching the links.
            node.fallbackList = this;
            node.markDirty();
            node.removeFromList();
        }
        return 0;
    }

    /** Removes a node from this list. */
    public final int detach(DrawLayer node)
    {
        if (this.flushing) {
            this.enqueue(2, node, null, false, 0, 0);
        } else if (node.fallbackList == this) {
            node.overlayList.unlink();
            node.fallbackList = null;
        }
        return 0;
    }

    /** Removes all nodes from this list. */
    public final int clear()
    {
        if (this.flushing) {
            this.enqueue(7, null, null, false, 0, 0);
        } else {
            // The loop stops when the sentinel links back to itself.
            while (this.entries.next != this.entries) {
                this.entries.next.owner.fallbackList = null;
                this.entries.next.unlink();
            }
        }
        return 0;
    }

    /** Returns true if this list has no entries. */
    public final boolean isEmpty()
    {
        return this.entries.next.isSentinel;
    }

    /**
     * Changes a node's z-offset and re-inserts it at the correct sorted position.
     */
    public final int setDepth(DrawLayer node, int z)
    {
        if (this.flushing) {
            this.enqueue(3, node, null, false, z, 0);
        } else if (node != null && node.fallbackList == this) {
            node.setZOffset(z);

            // find new position
            LinkNode cursor;
            DrawLayer anchor = null;
            for (cursor = this.entries.getPrev(); !cursor.isSentinel; cursor = cursor.prev) {
                if (cursor.owner != node && cursor.owner.zOffset <= z) {
                    anchor = cursor.owner;
                    break;
                }
            }

            // The node is still linked during the search and is skipped by it. If it already sits
            // right after its anchor, it is in sorted position and is neither relinked nor dirtied.
            if (node.overlayList.prev != (anchor == null ? this.entries : anchor.overlayList)) {
                node.overlayList.unlink();
                if (anchor == null) {
                    node.overlayList.insertBetween(this.entries, null);
                } else {
                    node.overlayList.insertBetween(anchor.overlayList, null);
                }
                node.markDirty();
                node.removeFromList();
            }
        }
        return 0;
    }

    /**
     * Moves a node to be before (or after) another node in z-order.
     */
    public final int moveBefore(DrawLayer node, DrawLayer other, boolean before)
    {
        if (this.flushing) {
            this.enqueue(4, node, other, before, 0, 0);
        } else if (node == other || node == null || node.fallbackList != this ||
                   other == null || other.fallbackList != this) {
            // nothing to do — same node, invalid args, or wrong container
        } else {
            // Taking other's z keeps the list sorted once the node sits next to other.
            node.setZOffset(other.getEffectiveZ());
            node.overlayList.unlink();
            if (before) {
                // Inserting after other's predecessor places the node immediately before other.
                node.overlayList.insertBetween(other.overlayList.prev, null);
            } else {
                node.overlayList.insertBetween(other.overlayList, null);
            }
            node.markDirty();
            node.removeFromList();
        }
        return 0;
    }

    /** Returns the z-value of the last entry, or 0 if empty. */
    public final int getFirstValue()
    {
        // On an empty list, prev is the sentinel; its null owner yields 0.
        DrawLayer top = this.entries.getPrev().owner;
        return top != null ? top.getEffectiveZ() : 0;
    }

    /** Moves a node to the front (end) of the list. */
    public final int moveToFront(DrawLayer node)
    {
        if (this.flushing) {
            this.enqueue(5, node, null, false, 0, 0);
        } else if (node != null && node.fallbackList == this) {
            // Adopting the tail entry's z keeps z order valid when the node becomes last.
            node.setZOffset(this.getFirstValue());
            node.overlayList.unlink();
            node.overlayList.insertBetween(this.entries.prev, this.entries);
            node.markDirty();
            node.removeFromList();
        }
        return 0;
    }

    /** Returns the z-value of the first entry, or 0 if empty. */
    public final int getLastValue()
    {
        DrawLayer bottom = this.entries.getNext().owner;
        return bottom != null ? bottom.getEffectiveZ() : 0;
    }

    /** Moves a node to the back (start) of the list. */
    public final int moveToBack(DrawLayer node)
    {
        if (this.flushing) {
            this.enqueue(6, node, null, false, 0, 0);
        } else if (node != null && node.fallbackList == this) {
            // Adopting the head entry's z keeps z order valid when the node becomes first.
            node.setZOffset(this.getLastValue());
            node.overlayList.unlink();
            node.overlayList.insertBetween(this.entries, null);
            node.markDirty();
            node.removeFromList();
        }
        return 0;
    }

    /**
     * Processes all pending commands and returns the queue to the pool.
     */
    public final int flushCommands()
    {
        int idx = 0;
        // flushing is already false here, so each replayed command acts directly and does not
        // queue again. Commands run in the order they were queued.
        int total = this.pending.size();

        while (idx < total) {
            ScheduleCommand cmd = this.pending.getAt(idx);
            int t = cmd.type;

            if (t == 1) {
                this.attach(cmd.target);
            } else if (t == 2) {
                this.detach(cmd.target);
            } else if (t == 3) {
                this.setDepth(cmd.target, cmd.argA);
            } else if (t == 4) {
                this.moveBefore(cmd.target, cmd.other, cmd.flag);
            } else if (t == 5) {
                this.moveToFront(cmd.target);
            } else if (t == 6) {
                this.moveToBack(cmd.target);
            } else if (t == 7) {
                this.clear();
            }

            // Dropping the node references stops pooled commands from holding scene nodes.
            cmd.reset();
            schedulePool.add(cmd);
            idx++;
        }

        this.pending.clear();
        // The queue returns to the pool, and pending is nulled so the next enqueue takes a fresh
        // one.
        ObjectScheduler.commandPool.give(this.pending);
        this.pending = null;
        return 0;
    }

    /**
     * Updates entries with a negative z-offset, then calls {@code refreshOrder()} on the given node,
     * then updates the remaining entries.
     */
    public final int advanceTo(DrawLayer target)
    {
        this.flushing = true;
        LinkNode cursor = this.entries.getNext();

        // tick entries with negative z-offset
        while (!cursor.isSentinel && cursor.owner.zOffset < 0) {
            cursor.owner.update();
            cursor = cursor.next;
        }

        target.refreshOrder();

        // tick remaining entries
        while (!cursor.isSentinel) {
            cursor.owner.update();
            cursor = cursor.next;
        }

        // Must be cleared before flushCommands. Otherwise the replayed calls would queue again
        // into the queue being walked.
        this.flushing = false;
        if (this.pending != null) {
            this.flushCommands();
        }
        return 0;
    }

    /** Ticks every entry in the list. */
    public final int advance()
    {
        this.flushing = true;
        LinkNode cursor = this.entries.getNext();

        while (!cursor.isSentinel) {
            cursor.owner.update();
            cursor = cursor.next;
        }

        this.flushing = false;
        // Unlike advanceTo, an existing but empty queue is not flushed here, so it stays attached
        // for later enqueues.
        if (this.pending != null && !this.pending.isEmpty()) {
            this.flushCommands();
        }
        return 0;
    }

    /** Calls {@code forceRefresh(false)} on every entry in the list. */
    public final int refreshAll()
    {
        LinkNode cursor;
        for (cursor = this.entries.getNext(); !cursor.isSentinel; cursor = cursor.next) {
            cursor.owner.forceRefresh(false);
        }
        return 0;
    }
}
