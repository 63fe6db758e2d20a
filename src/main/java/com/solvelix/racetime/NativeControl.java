package com.solvelix.racetime;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * One native Android control over the game view, made and driven by NativeBridge. Kinds: 1 box
 * (a group that holds other controls), 2 text, 3 button, 4 edit text, 5 text input, 6 panel.
 * The game calls it on its own thread; every change of a view is posted to the UI thread (edit
 * fields through TextFieldUpdater, ShowKeyboardTask, HideKeyboardTask and RemoveControlTask).
 */
class NativeControl {
  final int id;
  final int kind;
  ViewGroup boxView;
  View textView;
  View buttonView;
  View panelView;
  EditText editText;
  ViewGroup parentView;
  boolean removed;
  boolean focusRequested;
  boolean pendingFocus;
  boolean hasPendingText;
  boolean disabled;
  boolean lastVisible;
  boolean lastMultiLine;
  String pendingText = "";
  String lastText = "";
  String lastFontName = "";
  float lastTextSize;
  int lastTextColor;

  NativeControl(int id, int kind) {
    this.id = id;
    this.kind = kind;
  }

  static Activity activity() {
    return BBAndroidGame.getInstance().getActivity();
  }

  /** Edit fields take the keyboard; other controls are made visible. */
  public void show() {
    final Activity activity = activity();
    if (this.kind == 4 || this.kind == 5) {
      this.focusRequested = true;
      activity.runOnUiThread(new ShowKeyboardTask(this, activity));
    } else {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          setVisible(view(), true);
        }
      });
    }
  }

  /** Edit fields give up the keyboard; other controls are hidden. */
  public void hide() {
    final Activity activity = activity();
    if (this.kind == 4 || this.kind == 5) {
      activity.runOnUiThread(new HideKeyboardTask(this, activity));
    } else {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          setVisible(view(), false);
        }
      });
    }
  }

  public void destroy() {
    Activity activity = activity();
    activity.runOnUiThread(new RemoveControlTask(this, activity));
  }

  /** The control's view (not the edit field), or null before it is made. */
  View view() {
    switch (this.kind) {
      case 1:
        return this.boxView;
      case 2:
        return this.textView;
      case 3:
        return this.buttonView;
      case 6:
        return this.panelView;
      default:
        return null;
    }
  }

  static void setVisible(View v, boolean visible) {
    if (v != null) {
      v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * The rectangle (whole pixels) of a control at (left, top) sized width by height, relative to
   * the view it is placed in: inside a box, the box's own position is taken off.
   */
  public Rect layoutRect(ViewGroup parent, float left, float top, float width, float height) {
    int x = Math.round(left);
    int y = Math.round(top);
    if (parent != null && parent.getLayoutParams() instanceof PaddedLayoutParams && parent != NativeBridge.overlay) {
      PaddedLayoutParams box = (PaddedLayoutParams) parent.getLayoutParams();
      x -= box.left;
      y -= box.top;
    }
    return new Rect(x, y, x + Math.round(width), y + Math.round(height));
  }

  /** Moves or resizes the view to rect; true if it changed (its layout is then to be redone). */
  public boolean applyLayout(View v, Rect rect) {
    ViewGroup.LayoutParams lp = v.getLayoutParams();
    if (lp instanceof PaddedLayoutParams) {
      PaddedLayoutParams p = (PaddedLayoutParams) lp;
      if (p.left == rect.left && p.top == rect.top && p.width == rect.width() && p.height == rect.height()) {
        return false;
      }
      p.left = rect.left;
      p.top = rect.top;
      p.width = rect.width();
      p.height = rect.height();
      v.setLayoutParams(p);
      return true;
    }
    v.setLayoutParams(new PaddedLayoutParams(rect.left, rect.top, rect.width(), rect.height()));
    return true;
  }

  /** Places v in its parent at rect: adds it the first time, else moves it. */
  void place(View v, Rect rect) {
    if (v.getParent() == null) {
      v.setLayoutParams(new PaddedLayoutParams(rect.left, rect.top, rect.width(), rect.height()));
      this.parentView.addView(v);
    } else if (this.applyLayout(v, rect)) {
      v.requestLayout();
    }
  }

  void resolveParent(int parentId) {
    if (this.parentView == null) {
      this.parentView = NativeBridge.getParentView(parentId);
    }
  }

  static Typeface typeface(Activity activity, String fontName) {
    if (fontName == null || fontName.length() == 0) {
      return null;
    }
    try {
      return Typeface.createFromAsset(activity.getAssets(), "monkey/" + fontName);
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** Box: a group at (left, top, width, height) for the controls made inside it. */
  public void updateBox(final float left, final float top, final float width, final float height) {
    final Activity activity = activity();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (removed) {
          return;
        }
        resolveParent(0);
        Rect rect = layoutRect(parentView, left, top, width, height);
        if (boxView == null) {
          boxView = new OverlayView(activity);
        }
        place(boxView, rect);
      }
    });
  }

  /** Panel: a plain dark backing shown while visible. */
  public void updatePanel(final float left, final float top, final float width, final float height, final boolean visible, final int parentId) {
    final Activity activity = activity();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (removed) {
          return;
        }
        resolveParent(parentId);
        Rect rect = layoutRect(parentView, left, top, width, height);
        if (panelView == null) {
          panelView = new View(activity);
          panelView.setBackgroundColor(0xc0000000);
        }
        place(panelView, rect);
        setVisible(panelView, visible);
      }
    });
  }

  /** Text: a label in the given font and size, shown while visible; its text is set when reset. */
  public void updateText(final float left, final float top, final float width, final float height, final String text, final String fontName, final float textSize, final boolean visible, final float scale, final int parentId, final boolean reset) {
    final Activity activity = activity();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (removed) {
          return;
        }
        resolveParent(parentId);
        Rect rect = layoutRect(parentView, left, top, width, height);
        boolean made = textView == null;
        if (made) {
          TextView label = new TextView(activity);
          label.setPadding(0, 0, 0, 0);
          label.setTextColor(0xffffffff);
          label.setGravity(Gravity.CENTER);
          textView = label;
        }
        TextView label = (TextView) textView;
        if (made || reset) {
          label.setText(text);
        }
        applyFont(activity, label, fontName, textSize);
        place(label, rect);
        setVisible(label, visible);
      }
    });
  }

  /** Button: its click is reported as event 3 with its label. */
  public void updateButton(final float left, final float top, final float width, final float height, final String label, final boolean visible, final float scale, final int parentId) {
    final Activity activity = activity();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (removed) {
          return;
        }
        resolveParent(parentId);
        Rect rect = layoutRect(parentView, left, top, width, height);
        if (buttonView == null) {
          Button button = new Button(activity);
          button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (!removed) {
                NativeBridge.queueEvent(id, 3, ((Button) v).getText().toString());
              }
            }
          });
          buttonView = button;
        }
        Button button = (Button) buttonView;
        if (!label.equals(button.getText().toString())) {
          button.setText(label);
        }
        place(button, rect);
        setVisible(button, visible);
      }
    });
  }

  void applyFont(Activity activity, TextView view, String fontName, float textSize) {
    if (!fontName.equals(this.lastFontName)) {
      this.lastFontName = fontName;
      Typeface tf = typeface(activity, fontName);
      if (tf != null) {
        view.setTypeface(tf);
      }
    }
    if (textSize != this.lastTextSize) {
      this.lastTextSize = textSize;
      view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
  }

  /** Edit text: a one-line field; its text is set only when the field is made. */
  public void updateEditText(float left, float top, float width, float height, String text, String fontName, float textSize, int color, int slot, int lines, boolean flagged, boolean visible, float scale, int parentId) {
    Activity activity = activity();
    activity.runOnUiThread(new TextFieldUpdater(this, visible, width, height, this.editText == null, text, parentId, left, top, activity, fontName, textSize, false, color, flagged, false));
  }

  /**
   * Text input: a field whose text is set when the game changed it (reset); multiLine makes a
   * multi-line field, and an inactive one takes no input.
   */
  public void updateTextInput(float left, float top, float width, float height, String text, String fontName, float textSize, int color, int slot, boolean multiLine, boolean active, boolean clearBackground, boolean visible, float scale, boolean reset, int parentId) {
    Activity activity = activity();
    activity.runOnUiThread(new TextFieldUpdater(this, visible, width, height, reset, text, parentId, left, top, activity, fontName, textSize, multiLine, color, clearBackground, !active));
  }
}
