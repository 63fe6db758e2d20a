/*
 * Applies one snapshot of a text field's state to its control's EditText. While no EditText exists
 * and the field is invisible or has zero size, run only records a pending focus and pending text.
 * Once the field can be shown, it picks the parent view and creates a KeyAwareEditText with its
 * text, editor-action and focus listeners. It then changes font, size, line mode, colour, enabled
 * state, visibility and text only where they differ from values cached on the control. A focus
 * request left by ShowKeyboardTask is served at the end, and a layout pass is requested for a new
 * field or changed bounds.
 */
package com.solvelix.racetime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TextFieldUpdater implements Runnable {
	final NativeControl control;
	final boolean visible;
	final float width;  // layout width
	final float height; // layout height
	/**
	 * When true, text replaces the field's content; when false, text is ignored and the user's
	 * edits stay.
	 */
	final boolean resetText;
	final String text;
	final int parentId;
	final float left;
	final float top;
	final Activity activity;
	final String fontName;
	final float textSize;
	final boolean multiLine;
	final int textColor;
	final boolean clearBackground;
	final boolean disabled;

	TextFieldUpdater(NativeControl control, boolean visible, float width, float height, boolean resetText, String text, int parentId, float left, float top, Activity activity, String fontName, float textSize, boolean multiLine, int textColor, boolean clearBackground, boolean disabled) {
		this.control = control;
		this.visible = visible;
		this.width = width;
		this.height = height;
		this.resetText = resetText;
		this.text = text;
		this.parentId = parentId;
		this.left = left;
		this.top = top;
		this.activity = activity;
		this.fontName = fontName;
		this.textSize = textSize;
		this.multiLine = multiLine;
		this.textColor = textColor;
		this.clearBackground = clearBackground;
		this.disabled = disabled;
	}

	@Override
	public void run() {
		// RemoveControlTask has already detached and nulled this control's views, so nothing may
		// be recreated.
		if (control.removed) {
			return;
		}

		// Not ready yet. Stash the state for next time.
		if (control.editText == null &&(!visible || width == 0 || height == 0)) {
			// Lets a later ShowKeyboardTask turn its call into focusRequested while the field does
			// not exist yet.
			control.pendingFocus = true;
			if (resetText) {
				control.hasPendingText = true;
				control.pendingText = text;
			}
			return;
		}
		
		// The parent is chosen only once, so a later change of parentId does not move an existing
		// field.
		if (control.parentView == null) {
			control.parentView = NativeBridge.getParentView(parentId);
		}

		Rect rect = control.layoutRect(control.parentView, left, top, width, height);

		final boolean needLayout;
		final boolean needNewEditText = control.editText == null;

		if (needNewEditText) {
			control.pendingFocus = false;
			// The field and its listeners keep this first updater, but they read only its control,
			// so later updaters do not need to replace them.
			control.editText = new KeyAwareEditText(this, activity);
			if (control.hasPendingText) {
				// lastText is set before the append so the saved text matches the control's cached
				// text from the start.
				control.lastText = control.pendingText;
				control.pendingText = "";
				control.hasPendingText = false;
				if (control.lastText.length() > 0) {
					control.editText.append(control.lastText);
				}
			}
			// Listeners are attached after the pending text is appended, so that text is never
			// reported as a user edit.
			control.editText.addTextChangedListener(new TextChangeListener(this));
			control.editText.setOnEditorActionListener(new EditorActionHandler(this));
			control.editText.setOnFocusChangeListener(new FocusChangeHandler(this));

			control.editText.setLayoutParams(new PaddedLayoutParams(
				rect.left, rect.top, rect.width(), rect.height()));
			control.editText.setPadding(0, 0, 0, 0);

			control.parentView.addView(control.editText);
			needLayout = true;
		} else {
			// The result only decides whether requestLayout runs at the end.
			needLayout = control.applyLayout(control.editText, rect);
		}

	    // Fonts load from the monkey/ asset folder; an empty name is cached but keeps the current
	    // typeface rather than restoring the default.
	    if (!fontName.equals(control.lastFontName)) {
	        control.lastFontName = fontName;
	        if (fontName.length() != 0) {
	            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "monkey/" + fontName);
	            if (tf != null) {
	                control.editText.setTypeface(tf);
	            }
	        }
	    }

		if (textSize != control.lastTextSize) {
			control.lastTextSize = textSize;
			// The size is in raw pixels, not scaled for screen density.
			control.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		// A new field always gets its input type set, whatever lastMultiLine holds.
		if (needNewEditText || multiLine != control.lastMultiLine) {
			control.lastMultiLine = multiLine;
			if (multiLine) {
				control.editText.setMaxLines(1000);
				control.editText.setSingleLine(false);
				int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				control.editText.setInputType(inputType);
				if (!needNewEditText) {
					control.editText.setLongClickable(true);
				}
			} else {
				if (!needNewEditText) {
					control.editText.setMaxLines(1);
					control.editText.setSingleLine(true);
				}
				// Single-line fields get the email-address keyboard variation with suggestions
				// off, and long-press is disabled.
				int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				control.editText.setInputType(inputType);
				control.editText.setLongClickable(false);
			}
		}

		if (visible) {
			// Colour and enabled changes are skipped while hidden, so they take effect on the next
			// visible update.
			if (textColor != control.lastTextColor) {
				control.lastTextColor = textColor;
				// Adds full alpha to an RGB value: 0x336699 becomes 0xff336699.
				control.editText.setTextColor((0xff000000 + textColor));
			}
		}

		// The transparent background is set only when the field is created, so a later change of
		// clearBackground has no effect.
		if (needNewEditText && visible && clearBackground) {
			control.editText.setBackgroundColor(0x00000000);
		}

		if (visible) {
			if (disabled != control.disabled) {
				control.disabled = disabled;
				control.editText.setEnabled(!disabled);
			}
		}

		// The cache is compared rather than the view's own visibility; hiding an existing field
		// also closes its keyboard.
		if (visible != control.lastVisible) {
			control.lastVisible = visible;
			if (visible) {
				control.editText.setVisibility(View.VISIBLE);
			} else {
				control.editText.setVisibility(View.INVISIBLE);
				if (!needNewEditText) {
					InputMethodManager m = (InputMethodManager)
						activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(control.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

		// Empties the field and then appends the new text, setting lastText before each write so
		// TextChangeListener queues nothing; for example, lastText abc and text abd leave abd in
		// the field and no event.
		if (resetText && !text.equals(control.lastText)) {
			control.lastText = "";
			control.editText.setText("");
			if (text.length() > 0) {
				control.lastText = text;
				control.editText.append(text);
			}
		}

		// Serves a focus request saved by ShowKeyboardTask before the field existed; the request
		// is cleared even if requestFocus fails.
		if (control.focusRequested) {
			control.focusRequested = false;
			if (control.editText.requestFocus()) {
				InputMethodManager m = (InputMethodManager)
					activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(control.editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}

		// Only a new field or changed bounds trigger a layout pass.
		if (needLayout) {
			control.editText.requestLayout();
		}
	}
}
