/*
 * Editable single-line or multi-line text entry built on the label. The typed text lives in text2,
 * and refreshText shows it in one colour, or shows the placeholder text in another colour when it
 * is empty. While the field has focus, setAlpha reads one keyboard character per call and edits
 * the text and the cursor. Every cursor change goes through setCursorPos, which reruns updateCaret
 * to place the caret and scroll the text horizontally so the caret stays inside the box. Touches
 * focus the field and place the caret, and losing focus reports the text, or 0 when cancelled, to
 * the registered listener.
 */
package com.solvelix.racetime;

class TextField extends UiLabel {
	/**
	 * Colour of the typed text; getDefaultColor returns it.
	 */
	int placeholderColor = 0;
	String placeholderText = "";
	/**
	 * The typed text, which getText returns; the label itself may be showing the placeholder
	 * instead.
	 */
	String text2 = "";
	/**
	 * Colour used when text2 is empty; setMaxChars writes it.
	 */
	int lineCount = 0;
	/**
	 * Maximum length that typing may reach, set by setLineIndex; 0 means no limit.
	 */
	int maxCharCount = 0;
	/**
	 * Caret index into text2, from 0 before the first character up to its length after the last.
	 */
	int cursorPos = 0;
	/**
	 * Caret's top-left position inside the content area, computed by updateCaret.
	 */
	float textOffsetX = 0.0f;
	float textOffsetY = 0f;
	/**
	 * Line the caret is on; the up and down keys use it.
	 */
	int lineIndex = 0;
	/**
	 * Caret height, taken from the font's line height.
	 */
	float caretX = 0.0f;
	ClickListener onTextEnteredEvent = null;
	/**
	 * Characters that typing may insert; an empty filter allows every printable character.
	 */
	String entryFilter = "";
	boolean wrapText = false;
	float scrollX = 0.0f;
	boolean cancelled = false;
	boolean isDone = false;
	boolean readOnly = false;
	boolean submitOnEnter = false;

	/**
	 * Sets the id through initWithId and clears the edit flags; obtain2 passes 4, matching its
	 * pool.
	 */
	public final TextField setMaxLength(int i) {
		super.initWithId(i);
		initState();
		return this;
	}

	public static Object obtain2() {
		// Reuses a field from pool 4 when one is free; create then runs init on it.
		Pool pool = PoolRegistry.getPool(4);
		return pool.size() > 0 ? pool.pop()
				: new TextField().setMaxLength(4);
	}

	@Override
	public final int getDefaultColor() {
		return placeholderColor;
	}

	public final int refreshText() {
		// Non-empty text is shown in placeholderColor, and empty text shows the placeholder in the
		// colour held by lineCount. Each label setter runs only when its value changes.
		if (text2.length() != 0) {
			if (super.getText().compareTo(text2) != 0)
				super.setText(text2);
			if (super.getDefaultColor() != placeholderColor)
				super.setDefaultColor(placeholderColor);
		} else {
			if (super.getText().compareTo(placeholderText) != 0)
				super.setText(placeholderText);
			if (super.getDefaultColor() != lineCount)
				super.setDefaultColor(lineCount);
		}
		return 0;
	}

	@Override
	public final int setDefaultColor(int nc) {
		// Storing the colour refreshes the display, since the label's own colour follows
		// refreshText.
		if (nc != placeholderColor) {
			placeholderColor = nc;
			refreshText();
		}
		return 0;
	}

	public final int updateCaret() {
		BitmapFont font = getFont();
		if (font != null) {
			// Measuring a string with a trailing X and subtracting the width of X gives where the
			// next character would start; cw is reused for that throughout.
			float cw = font.measureWidth("X");
			textOffsetX = 2.0f;
			textOffsetY = 2.0f;
			lineIndex = 0;
			caretX = font.getLineHeight();
			if (cursorPos > 0) {
				// A cursor past the end is clamped to the end.
				if (cursorPos > text2.length())
					cursorPos = text2.length();
				String line = "";
				if (getLines() != null) {
					IntList lineStarts = getLineStarts();
					IntList lineEnds = getLineEnds();
					float lineHeight = getFont().getLineHeight();
					float nextLineY = lineHeight + getFont().getSpacing().y;
					int lineCount = lineStarts.size();
					for (int li = 0; li < lineCount; li++) {
						int ls = lineStarts.get(li);
						int le = lineEnds.get(li);
						// A cursor before this line's start, in a gap between lines, stops here
						// with an empty prefix, so the caret sits at this line's left edge.
						if (cursorPos < ls)
							break;
						if (cursorPos >= ls && cursorPos < le) {
							line = ArrayUtil.slice(getLines().get(li),
									0, cursorPos - ls);
							break;
						}
						if (cursorPos == le) {
							line = getLines().get(li);
							break;
						}
						// On the last line, a cursor beyond the line's end still stays on it, at
						// the end.
						if (li == lineCount - 1) {
							line = getLines().get(li);
							break;
						}
						textOffsetY += nextLineY;
						lineIndex++;
					}
				} else if (text2.length() != 0)
					line = ArrayUtil.slice(text2, 0, cursorPos);
				if (line.length() != 0)
					textOffsetX = font
							.measureWidth((new StringBuilder()).append(line).append("X")
									.toString())
							- cw + textOffsetX;
			}
			// scroll the text horizontally so the caret stays visible
			if (hasFocus()) {
				float textWidth = font.measureWidth((new StringBuilder()).append(text2)
						.append("X").toString())
						- cw;
				// Text narrower than the box is never scrolled.
				if (textWidth < getWidth())
					setExtraOffset(0.0f);
				else {
					float of = getOffsetX();
					float eo = getExtraOffset();
					float w = getWidth();
					// Example: width 100, both offsets 0, caret at 130: the extra offset becomes
					// -30, which puts the caret on the right edge. A caret left of 1 is pulled
					// right to 1. A text end left of the edge is pushed out to the edge. Otherwise
					// a text start right of 0 is pulled back to 0.
					if (textOffsetX + of + eo > w)
						setExtraOffset(getExtraOffset()
								- ((textOffsetX + of + eo) - w));
					else if (textOffsetX + of + eo < 1.0f)
						setExtraOffset(getExtraOffset()
								+ (1.0f - (textOffsetX + of + eo)));
					else if (textWidth + of + eo < w)
						setExtraOffset(w - (textWidth + of));
					else {
						if (of + eo > 0.0f)
							setExtraOffset(getExtraOffset() - (of + eo));
					}
				}
			} else
				setExtraOffset(0.0f);
		} else {
			// Without a font the caret collapses to the origin with zero height.
			textOffsetX = 0.0f;
			textOffsetY = 0f;
			lineIndex = 0;
			caretX = 0.0f;
		}
		return 0;
	}

	public final int setCursorPos(int newCursorPos) {
		// No clamping happens here; updateCaret clamps a position past the end.
		cursorPos = newCursorPos;
		updateCaret();
		return 0;
	}

	public final int init(Entity nc, int nl, UiNode roi, String placeholder,
			String textVal, float lw, int y2, int ph, int maxCharacterCount,
			ClickListener aListener) {
		super.setup(nc, nl, roi, placeholder, textVal, lw, y2, ph,
				maxCharacterCount, false);
		// A non-empty placeholder argument puts the caret at its length; an empty one only
		// refreshes what is shown.
		if (placeholder.length() != 0)
			setCursorPos(placeholder.length());
		setTouchable(true, true);
		onTextEnteredEvent = aListener;
		// The listener is registered under a code built from 100 and this field's id. reset
		// unregisters the same code, so the id must stay unchanged while the listener is
		// registered.
		if (aListener != null)
			onTextEnteredEvent.register(EventCodes.compose(100, getId()));
		setFocusable(true);
		if (placeholder.length() == 0)
			refreshText();
		return 0;
	}

	public static TextField create(Entity nc, int nl, UiNode roi,
			String placeholder, String textVal, float lw, int y2, int ph,
			int maxCharacterCount, ClickListener onTextEnteredEvent) {
		TextField instance = (TextField) ArrayUtil
				.cast(TextField.class, obtain2());
		instance.init(nc, nl, roi, placeholder, textVal, lw, y2, ph,
				maxCharacterCount, onTextEnteredEvent);
		return instance;
	}

	public final int setAllowedChars(String aCopy) {
		// Each character of the filter is one allowed character; an equal filter is left alone.
		if (aCopy.compareTo(entryFilter) != 0)
			entryFilter = aCopy;
		return 0;
	}

	public final int setLineIndex(int nVal) {
		if (nVal != maxCharCount)
			maxCharCount = nVal;
		return 0;
	}

	@Override
	public final String getText() {
		return text2;
	}

	@Override
	public final int setText(String aText) {
		// A field that is not being edited moves its caret to the end of the new text; while the
		// field is focused, the caret keeps its index.
		if (aText.compareTo(text2) != 0) {
			text2 = aText;
			refreshText();
			if (hasFocus() == false)
				setCursorPos(text2.length());
		}
		return 0;
	}

	public final int setMultiline(boolean b) {
		wrapText = b;
		return 0;
	}

	public final int setPlaceholder(String aText) {
		if (aText.compareTo(placeholderText) != 0) {
			placeholderText = aText;
			refreshText();
		}
		return 0;
	}

	public final int setMaxChars(int l) {
		// Stores the placeholder colour and refreshes the display when it changes.
		if (l != lineCount) {
			lineCount = l;
			refreshText();
		}
		return 0;
	}

	@Override
	public final int reset() {
		cursorPos = 0;
		textOffsetX = 0.0f;
		textOffsetY = 0.0f;
		caretX = 0.0f;
		scrollX = 0.0f;
		readOnly = false;
		entryFilter = "";
		maxCharCount = 0;
		// The listener is dropped before the base reset runs; the typed text and the placeholder
		// are not touched here.
		if (onTextEnteredEvent != null)
			onTextEnteredEvent.unregister(EventCodes.compose(100, getId()));
		onTextEnteredEvent = null;
		super.reset();
		return 0;
	}

	@Override
	public final int setEnabled(boolean b) {
		// The keyboard is hidden and the scroll is cleared on both enabling and disabling.
		Keyboard.hide();
		setExtraOffset(0.0f);
		// Disabling reports to the listener: the tag and 0 when cancelled, or else the tag and the
		// typed text. The flags are cleared afterwards.
		if (!b && onTextEnteredEvent != null) {
			if (cancelled)
				EventLogger.dispatch(EventCodes.compose(100, getId()),
						EventData.of(getTag()),
						EventData.of(0),
						getEventSource());
			else
				EventLogger.dispatch(EventCodes.compose(100, getId()),
						EventData.of(getTag()),
						EventData.of(text2),
						getEventSource());
			cancelled = false;
			isDone = false;
		}
		return 0;
	}

	@Override
	public final int setAlpha(float f) {
		if (hasFocus()) {
			// At most one character is handled per call, so how often this runs bounds the typing
			// speed.
			int cc = Keyboard.readChar();
			if (cc != 0) {
				// Cursor keys arrive as codes 65571 to 65576. Up and down keep the column offset
				// from the line start: with starts [0, 10] and the cursor at 13, up moves to 3.
				int len = text2.length();
				if (cc == 8) {
					// backspace
					if (cursorPos > 0 && len > 0) {
						// There are three cases. At the end the last character goes, at 1 the
						// first goes, and otherwise the text on both sides of the removed
						// character is joined. Example: "abcd" with the cursor at 2 becomes "acd"
						// with the cursor at 1.
						if (cursorPos >= len) {
							text2 = ArrayUtil.slice(text2, 0,
									len - 1);
							setCursorPos(len - 1);
						} else if (cursorPos == 1) {
							text2 = ArrayUtil.slice(text2, 1, len);
							setCursorPos(0);
						} else {
							text2 = ArrayUtil.slice(text2, 0,
									cursorPos - 1)
									+ ArrayUtil.slice(text2, cursorPos, len);
							setCursorPos(cursorPos - 1);
						}
						refreshText();
					}
				} else if (cc == 127) {
					// delete
					if (cursorPos < len) {
						// Delete removes the character after the cursor and leaves the index
						// unchanged.
						if (cursorPos == 0)
							text2 = ArrayUtil
									.slice(text2, 1, len);
						else
							text2 = ArrayUtil.slice(text2, 0,
									cursorPos)
									+ ArrayUtil.slice(text2, cursorPos + 1, len);
						refreshText();
					}
				} else if (cc == 65573) {
					// left
					if (cursorPos > 0)
						setCursorPos(cursorPos - 1);
				} else if (cc == 65575) {
					// right
					if (cursorPos < text2.length())
						setCursorPos(cursorPos + 1);
				} else if (cc == 65574) {
					// up
					if (isWordWrap()
							&& lineIndex > 0
							&& text2.length() != 0)
						setCursorPos(getLineStarts().get(lineIndex - 1)
								+ (cursorPos - getLineStarts().get(lineIndex)));
				} else if (cc == 65576) {
					// down
					if (text2.length() != 0)
						if (isWordWrap()
								&& lineIndex < getLines()
										.size() - 1)
							setCursorPos(getLineStarts().get(lineIndex + 1)
									+ (cursorPos - getLineStarts().get(lineIndex)));
				} else if (cc == 65572)
					// home
					setCursorPos(0);
				else if (cc == 65571) {
					// end
					if (text2.length() != 0)
						setCursorPos(text2.length());
				} else if (cc == 13) {
					// Enter submits a single-line field, or a wrapped one when submitOnEnter is
					// set. The flags are set before focus is cleared, as setEnabled(false) reads
					// cancelled when it reports.
					if (!isWordWrap() || submitOnEnter) {
						cancelled = false;
						isDone = true;
						Entity.clearFocus(false);
					}
				} else if (cc == 27) {
					// Escape cancels, so the report carries 0 instead of the text.
					cancelled = true;
					isDone = false;
					Entity.clearFocus(false);
				} else if (cc >= 32 && cc <= 127
						&& readOnly == false
						&& (maxCharCount == 0 || text2
								.length() < maxCharCount)) {
					// Only codes 32 to 126 reach here, as 127 is handled as delete above.
					// Read-only fields and full fields insert nothing.
					String chr = String.valueOf((char) cc);
					// Example: with the filter "0123456789", typing "a" is ignored.
					if (entryFilter.length() == 0
							|| entryFilter.indexOf(chr) != -1) {
						// Appending at the end and inserting at the cursor both move the caret one
						// place right.
						if (cursorPos >= len) {
							text2 = (new StringBuilder()).append(text2)
									.append(chr).toString();
							setCursorPos(len + 1);
							refreshText();
						} else {
							text2 = (new StringBuilder()).append(
									ArrayUtil.slice(text2, 0, cursorPos)).append(
									chr).append(
									ArrayUtil.slice(text2, cursorPos, len)).toString();
							setCursorPos(cursorPos + 1);
							refreshText();
						}
					}
				}
			}
		}
		return 0;
	}

	public final int placeCaretAt(float touchX, float touchY) {
		// The caret first goes to 0, so any early exit leaves it at the start.
		setCursorPos(0);
		String txt = text2;
		if (txt.length() > 0) {
			BitmapFont font = getFont();
			if (font != null) {
				// The touch is turned into content coordinates: the world position is subtracted,
				// the result is divided by the world scale, and both horizontal offsets are
				// subtracted.
				int tx = (int) ((touchX - getWorldX()) / getWorldScaleX() - getOffsetX() - getExtraOffset());
				int ty = (int) ((touchY - getWorldY()) / getWorldScaleY() - getContentOffsetY());
				float sx = getScaleX();
				int pos = 0;
				StringList lines = getLines();
				// Rows are picked by dividing by the scaled line step, and a touch below the field
				// goes to the last line. A touch at or above the top, or no lines at all, searches
				// the whole text from index 0.
				if (ty > 0 && lines != null) {
					int lc = lines.size();
					if (lc > 0) {
						IntList lineStarts = getLineStarts();
						if (ty > getHeight()) {
							txt = lines.get(lc - 1);
							pos = lineStarts.get(lc - 1);
						} else {
							int li = (int) (ty / ((getFont().getLineHeight() + getFont()
									.getSpacing().y) * sx));
							// A row past the last line is clamped to it.
							if (li > lc - 1)
								li = lc - 1;
							txt = lines.get(li);
							pos = lineStarts.get(li);
						}
					}
				}
				if (tx > 0) {
					// A touch past the line's width puts the caret at the line's end.
					if (tx > (int) (font.measureWidth(txt) * sx))
						setCursorPos(txt.length()
								+ pos);
					else {
						float cw = font.measureWidth("X");
						// the caret goes after a character once a third of it is passed
						for (int i = txt.length(); i > 0; i--) {
							String a = ArrayUtil.slice(txt, 0, i);
							String b = ArrayUtil.slice(txt, i - 1, i);
							// Example, with sx 1 and three characters 10 wide: tx 27 at i = 3
							// gives 30 - 3.3 = 26.7, which is passed, so the caret goes to 3. tx
							// 26 fails there and lands at 2.
							if (tx > (font.measureWidth((new StringBuilder()).append(a)
									.append("X").toString())
									- cw)
									* sx
									- (font
											.measureWidth((new StringBuilder()).append(b)
													.append("X").toString()) - cw)
									* sx * 0.33F) {
								setCursorPos(i
										+ pos);
								return 0;
							}
						}
						// A touch short of every threshold puts the caret at the line start.
						setCursorPos(pos);
					}
				} else
					setCursorPos(pos);
			}
		}
		return 0;
	}

	@Override
	public final int setCursorAlpha(float touchX, float touchY) {
		// A touch clears the end flags, takes focus and places the caret.
		cancelled = false;
		isDone = false;
		requestFocus();
		placeCaretAt(touchX, touchY);
		return 0;
	}

	@Override
	public final int onTouchMoved(float worldX, float worldY) {
		// Dragging moves the caret with the finger.
		placeCaretAt(worldX, worldY);
		return 0;
	}

	@Override
	public final int draw() {
		// the caret blinks every half second
		boolean showCaret = false;
		// The caret is visible during the first 500 ms of each second while the field has focus.
		if (hasFocus() && (App.millis() % 1000) < 500)
			showCaret = true;
		// The label's text is drawn first, so the caret sits on top.
		super.draw();
		if (showCaret) {
			float[] curColor = GraphicsState.getColor();
			// The caret uses the text colour multiplied by the tint, and the previous colour is
			// restored afterwards.
			float[] rgbColor = ColorUtils.multiplyColor(getTint(),
					ColorUtils.toRgbArray(getDefaultColor()));
			GraphicsState.setColor(rgbColor[0], rgbColor[1], rgbColor[2]);
			// The caret is a bar 1 wide and 4 shorter than the line height, placed at the caret
			// offset plus the content offsets.
			GraphicsState.drawRect(textOffsetX + getOffsetX() + getExtraOffset(),
					textOffsetY + getContentOffsetY(), 1.0f,
					caretX - 4.0F);
			GraphicsState.setColor(curColor[0], curColor[1], curColor[2]);
		}
		return 0;
	}

	@Override
	public final int layoutLines() {
		super.layoutLines();
		return 0;
	}

	@Override
	public final boolean applyScale() {
		// A scale change moves the text, so the caret is recomputed.
		super.applyScale();
		updateCaret();
		return false;
	}

	@Override
	public final int computeOffsets() {
		super.computeOffsets();
		// New offsets move the text, so the caret is recomputed.
		updateCaret();
		return 0;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean isSubmitted() {
		return isDone;
	}

	@Override
	public final int onFocusGained() {
		// Gaining focus only shows the keyboard; the touch handlers place the caret.
		Keyboard.show();
		return 0;
	}

	/**
	 * Fresh state for a new or pooled field: not cancelled, not submitted, editable, unscrolled.
	 */
	public final int initState() {
		cancelled = false;
		isDone = false;
		readOnly = false;
		scrollX = 0.0f;
		return 0;
	}

	/** The entity colour, as the label's components. */
	public final float[] getTint() {
		return getColorComponents();
	}

	public final int beginEditing() {
		return requestFocus();
	}

	public final boolean isEditing() {
		return hasFocus();
	}

	public final int setInputText(String aText) {
		return setText(aText);
	}

	/** The placeholder colour is held in lineCount (see refreshText). */
	public final int setPlaceholderColor(int color) {
		return setMaxChars(color);
	}

	public final int setCaretPosition(int pos) {
		return setCursorPos(pos);
	}

	public final int setScrollOffset(int offset) {
		// The next updateCaret may replace this offset while the field has focus, or set it to 0
		// when it doesn't.
		return setExtraOffset(offset);
	}

	/** A locked (read-only) field ignores typed characters. */
	public final int setLocked(boolean b) {
		readOnly = b;
		return 0;
	}

	public final int setFilled(boolean b) {
		return setLocked(b);
	}

	/** Losing the focus ends the edit: setEnabled(false) reports the text (or 0 if cancelled). */
	@Override
	public final int onFocusLost() {
		return setEnabled(false);
	}
}
