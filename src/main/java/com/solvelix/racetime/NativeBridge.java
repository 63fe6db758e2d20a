/*
 * Static registry and event queue between the game and native Android views. The create methods
 * allocate a new id, register a NativeControl tagged with a numeric kind and apply its first
 * update. Later update, show, hide and destroy calls look the control up by id and ignore unknown
 * ids. View listeners push JSON strings through queueEvent, and the game drains them one at a time
 * with pollEvent; the shared lock guards only that queue. getParentView lazily attaches a single
 * overlay to the activity content and lets a box host child controls.
 */
package com.solvelix.racetime;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

class NativeBridge {
  /**
   * Built on first use by getParentView and added to the activity's content frame; a control with
   * no hosting box is placed here.
   */
  public static OverlayView  overlay = null;
  /**
   * Ids start at 1 and are never handed out twice, so getParentView can treat a parent id of 0 or
   * below as no parent.
   */
  public static int          nextId = 1;
  /**
   * Guards pendingEvents only; controls and nextId are read and changed without it.
   */
  public static Boolean      lock = new Boolean(true);
  /**
   * FIFO of JSON event strings: queueEvent appends at the end and pollEvent removes from index 0.
   */
  public static ArrayList    pendingEvents = new ArrayList();
  /**
   * NativeControl entries in creation order, searched linearly by findControl and destroyControl.
   */
  public static ArrayList    controls = new ArrayList();
  public static boolean      ready = true;
  
	public static void reset() {}
	
	public static boolean isSupported() { return false; }
	
	/**
	 * Returns the oldest queued event and removes it; an empty string means nothing was waiting.
	 */
	public static String pollEvent() {
		String result = "";
		synchronized (lock) {
			if (pendingEvents.size() > 0) {
				result = (String)pendingEvents.get(0);
				pendingEvents.remove(0);
			}
        }
		return result;
	}

	public static void showControl(int id) {
		NativeControl control = findControl(id);
		if (control != null) {
			control.show();
		}
	}
	
	public static void hideControl(int id) {
		NativeControl control = findControl(id);
		if (control != null) {
			control.hide();
		}
	}

	/**
	 * Post-increment: the first call returns 1 and leaves nextId at 2.
	 */
	public static int allocateId() {
		int id = nextId++;
		return id;
	}
	
	/**
	 * The second NativeControl argument tags the kind, matching the update method each create call
	 * uses: 1 box, 6 panel, 2 text, 3 button, 4 edit text, 5 text input.
	 */
	public static int createBox(float left, float top, float width, float height) {
		int id = allocateId();
		NativeControl control = new NativeControl(id, 1);
		controls.add(control);
		control.updateBox(left, top, width, height);
		return id;
	}

	public static int createPanel(float left, float top, float width, float height, boolean isAlert, int color) {
		int id = allocateId();
		NativeControl control = new NativeControl(id, 6);
		controls.add(control);
		control.updatePanel(left, top, width, height, isAlert, color);
		return id;
	}

	public static int createText(float left, float top, float width, float height, String text, String fontName, float textSize, boolean centered, float rotation, int color) {
		int id = allocateId();
		NativeControl control = new NativeControl(id, 2);
		controls.add(control);
		// A new text control is always created visible; the final true fills the visible flag that
		// updateText otherwise takes from the caller.
		control.updateText(left, top, width, height, text, fontName, textSize, centered, rotation, color, true);
		return id;
	}

	public static int createButton(float left, float top, float width, float height, String label, boolean failoverVisible, float textSize, int color) {
		int id = allocateId();
		NativeControl control = new NativeControl(id, 3);
		controls.add(control);
		control.updateButton(left, top, width, height, label, failoverVisible, textSize, color);
		return id;
	}

	public static int createEditText(float left, float top, float width, float height, String label, String fontName, float textSize, int color, int failoverVisible, int ctrlType, boolean centered, boolean clearBackground, float rotation, int viewId) {
		int id = allocateId();
		NativeControl control = new NativeControl(id, 4);
		controls.add(control);
		control.updateEditText(left, top, width, height, label, fontName, textSize, color, failoverVisible, ctrlType, centered, clearBackground, rotation, viewId);
		return id;
	}
	
	public static int createTextInput(float left, float top, float width, float height, String label, String fontName, float textSize, int color, int ctrlType, boolean secure, boolean centered, boolean clearBackground, boolean canManageText, float rotation, int viewHandle) {
		int id = allocateId();
		NativeControl control = new NativeControl(id, 5);
		controls.add(control);
		// A new text input passes true where updateTextInput takes failoverVisible from the
		// caller.
		control.updateTextInput(left, top, width, height, label, fontName, textSize, color, ctrlType, secure, centered, clearBackground, canManageText, rotation, true, viewHandle);
		return id;
	}

	public static void updateBox(int id, float left, float top, float width, float height) {
		NativeControl control = findControl(id);
		if (control != null) {
			control.updateBox(left, top, width, height);
		}
	}

	public static void updatePanel(int id, float left, float top, float width, float height, boolean isAlert, int color) {
		NativeControl control = findControl(id);
		if (control != null) {
			control.updatePanel(left, top, width, height, isAlert, color);
		}
	}
	
	public static void updateText(int id, float left, float top, float width, float height, String text, String fontName, float textSize, boolean centered, float rotation, int color, boolean visible) {
		NativeControl control = findControl(id);
		if (control != null) {
			control.updateText(left, top, width, height, text, fontName, textSize, centered, rotation, color, visible);
		}
	}

	public static void updateButton(int id, float left, float top, float width, float height, String label, boolean failoverVisible, float fontSize, int color) {
		NativeControl control = findControl(id);
		if (control != null) {
			control.updateButton(left, top, width, height, label, failoverVisible, fontSize, color);
		}
	}

	public static void updateEditText(int id, float left, float top, float width, float height, String text, String fontName, float textSize, int color, int failoverVisible, int ctrlType, boolean centered, boolean clearBackground, float rotation, int viewId) {
		NativeControl control = findControl(id);
		if (control != null) {
			control.updateEditText(left, top, width, height, text, fontName, textSize, color, failoverVisible, ctrlType, centered, clearBackground, rotation, viewId);
		}
	}

	public static void updateTextInput(int id, float left, float top, float width, float height, String text, String fontName, float textSize, int color, int ctrlType, boolean secure, boolean centered, boolean clearBackground, boolean canManageText, float rotation, boolean failoverVisible, int viewHandle) {
		NativeControl control = findControl(id);
		if (control != null) {
			control.updateTextInput(left, top, width, height, text, fontName, textSize, color, ctrlType, secure, centered, clearBackground, canManageText, rotation, failoverVisible, viewHandle);
		}
	}
	
	/**
	 * Linear scan that returns the first control with a matching id, or null, which every caller
	 * here treats as an unknown or destroyed id.
	 */
	public static NativeControl findControl(int id) {
		NativeControl result = null;
		Iterator iter = controls.iterator();
		while (iter.hasNext()) {
			NativeControl control = (NativeControl)iter.next();
			if (control.id == id) {
				result = control;
				break;
			}
		}
		return result;
	}

	/**
	 * Picks the view that will hold a control's views: the box view of the given parent control,
	 * or the shared overlay.
	 */
	static ViewGroup getParentView(int parentId) {
		if (overlay == null) {

			// The overlay is created once and is never removed or reset by this class.
			Activity activity = (BBAndroidGame.getInstance()).getActivity();
			FrameLayout parent = (FrameLayout)activity.findViewById(android.R.id.content);
			overlay = new OverlayView(activity);
			parent.addView(overlay);
		}
		
		// A control's box view, if present, hosts the child controls
		NativeControl parentControl = null;
		// Only positive ids are looked up, since allocateId never returns 0 or less.
		if (parentId > 0) {
			parentControl = NativeBridge.findControl(parentId);
		}

		// Falls back to the overlay when the parent id is unknown or that parent has no box view.
		return parentControl != null && parentControl.boxView != null ? parentControl.boxView : overlay;
	}
	
	/**
	 * Calls destroy on the first control with this id and drops it from the list; the break right
	 * after remove stops the loop from indexing past the now shorter list.
	 */
	public static void destroyControl(int id) {
		int count = controls.size();
		for (int i = 0; i < count; ++i) {
			NativeControl ctrl = (NativeControl)controls.get(i);
			if (ctrl.id == id) {
				ctrl.destroy();
				controls.remove(i);
				break;
			}
		}
	}

	/**
	 * Builds {"n":id,"e":kind,"t":text} with the text JSON-escaped; for example, id 7, kind 2 and
	 * text hi give {"n":7,"e":2,"t":"hi"}. The kinds queued by these listeners are 1 focus gained,
	 * 2 text changed, 3 editor action, 4 back key and 5 focus lost.
	 */
	public static void queueEvent(int id, int eventKind, String text) {
		String event = "{\"n\":" + id + ",\"e\":" + eventKind + ",\"t\":\"" + JsonEscaper.escape(text) + "\"}";
		// Appends share the lock with pollEvent, so the list is never changed by two threads at
		// once.
		synchronized (lock) {
			pendingEvents.add(event);
		}
	}
}
