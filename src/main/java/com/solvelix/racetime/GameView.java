package com.solvelix.racetime;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.BaseInputConnection;

/**
 * The game's view: the runtime draws into it and it turns the user's input into runtime events:
 * touches 7 down, 8 up, 9 move (pointer ids 0 to 31), keys 1 down and 2 up with the runtime's key
 * codes, and characters typed while the keyboard is on as events 3. Game pad 0's sticks and buttons
 * are kept for the runtime to poll.
 */
class GameView extends GLSurfaceView {
  public GameView(Context context) {
    super(context);
  }

  public GameView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  static BBAndroidGame game() {
    return BBAndroidGame.instance;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    BBAndroidGame game = game();
    if (game == null) {
      return false;
    }
    int action = event.getActionMasked();
    int index = event.getActionIndex();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        touch(game, 7, event, index);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        touch(game, 8, event, index);
        break;
      case MotionEvent.ACTION_MOVE:
        for (int i = 0; i < event.getPointerCount(); i++) {
          touch(game, 9, event, i);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        for (int i = 0; i < event.getPointerCount(); i++) {
          touch(game, 8, event, i);
        }
        break;
      default:
        break;
    }
    return true;
  }

  static void touch(BBAndroidGame game, int type, MotionEvent event, int index) {
    int id = event.getPointerId(index);
    if (id < 0 || id > 31) {
      return;
    }
    game.dispatchTouch(type, id, event.getX(index), event.getY(index));
  }

  /**
   * The runtime's code of an Android key: letters and digits as their capitals' character codes,
   * arrows 37 to 40, enter 13, backspace 8, tab 9, escape 27, space 32, shift 16, back 416; 0 for
   * keys the game has no code for.
   */
  static int keyCode(int androidKey) {
    if (androidKey >= KeyEvent.KEYCODE_A && androidKey <= KeyEvent.KEYCODE_Z) {
      return 65 + androidKey - KeyEvent.KEYCODE_A;
    }
    if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9) {
      return 48 + androidKey - KeyEvent.KEYCODE_0;
    }
    switch (androidKey) {
      case KeyEvent.KEYCODE_DPAD_LEFT:
        return 37;
      case KeyEvent.KEYCODE_DPAD_UP:
        return 38;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        return 39;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        return 40;
      case KeyEvent.KEYCODE_ENTER:
      case KeyEvent.KEYCODE_DPAD_CENTER:
        return 13;
      case KeyEvent.KEYCODE_DEL:
        return 8;
      case KeyEvent.KEYCODE_TAB:
        return 9;
      case KeyEvent.KEYCODE_ESCAPE:
        return 27;
      case KeyEvent.KEYCODE_SPACE:
        return 32;
      case KeyEvent.KEYCODE_SHIFT_LEFT:
      case KeyEvent.KEYCODE_SHIFT_RIGHT:
        return 16;
      case KeyEvent.KEYCODE_BACK:
        return 416;
      default:
        return 0;
    }
  }

  /** Game pad 0 as last reported: axes (left stick, right stick, triggers) and buttons. */
  final float[] padX = new float[2];
  final float[] padY = new float[2];
  final float[] padZ = new float[2];
  final boolean[] padButtons = new boolean[32];
  boolean padSeen;

  /**
   * The pad button of an Android key: A, B, X, Y 0-3, shoulders 4-5, select 6, start 7, d-pad
   * left, up, right, down 8-11, stick buttons 12-13; -1 for other keys.
   */
  static int padButton(int key) {
    switch (key) {
      case KeyEvent.KEYCODE_BUTTON_A:
        return 0;
      case KeyEvent.KEYCODE_BUTTON_B:
        return 1;
      case KeyEvent.KEYCODE_BUTTON_X:
        return 2;
      case KeyEvent.KEYCODE_BUTTON_Y:
        return 3;
      case KeyEvent.KEYCODE_BUTTON_L1:
        return 4;
      case KeyEvent.KEYCODE_BUTTON_R1:
        return 5;
      case KeyEvent.KEYCODE_BUTTON_SELECT:
        return 6;
      case KeyEvent.KEYCODE_BUTTON_START:
        return 7;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        return 8;
      case KeyEvent.KEYCODE_DPAD_UP:
        return 9;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        return 10;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        return 11;
      case KeyEvent.KEYCODE_BUTTON_THUMBL:
        return 12;
      case KeyEvent.KEYCODE_BUTTON_THUMBR:
        return 13;
      default:
        return -1;
    }
  }

  static boolean fromPad(KeyEvent event) {
    int source = event.getSource();
    return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
        || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
  }

  /** A pad's button goes to the pad state; true if the key was one. */
  boolean padKey(int key, KeyEvent event, boolean down) {
    int button = padButton(key);
    if (button < 0 || !fromPad(event)) {
      return false;
    }
    this.padSeen = true;
    this.padButtons[button] = down;
    return true;
  }

  /** Stick and trigger moves of a pad. */
  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
    if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
        && event.getAction() == MotionEvent.ACTION_MOVE) {
      this.padSeen = true;
      this.padX[0] = event.getAxisValue(MotionEvent.AXIS_X);
      this.padY[0] = -event.getAxisValue(MotionEvent.AXIS_Y);
      this.padX[1] = event.getAxisValue(MotionEvent.AXIS_Z);
      this.padY[1] = -event.getAxisValue(MotionEvent.AXIS_RZ);
      this.padZ[0] = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
      this.padZ[1] = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
      return true;
    }
    return super.onGenericMotionEvent(event);
  }

  /** Copies pad id's state; false when there is no such pad. */
  boolean pollPad(int id, float[] xs, float[] ys, float[] zs, boolean[] buttons) {
    if (id != 0 || !this.padSeen) {
      return false;
    }
    System.arraycopy(this.padX, 0, xs, 0, 2);
    System.arraycopy(this.padY, 0, ys, 0, 2);
    System.arraycopy(this.padZ, 0, zs, 0, 2);
    System.arraycopy(this.padButtons, 0, buttons, 0, 32);
    return true;
  }

  @Override
  public boolean onKeyDown(int key, KeyEvent event) {
    if (padKey(key, event, true)) {
      return true;
    }
    BBAndroidGame game = game();
    int code = keyCode(key);
    if (game == null || code == 0 || code == 416) {
      // Back goes to the Activity's onBackPressed, which sends it.
      return super.onKeyDown(key, event);
    }
    game.dispatchEvent(1, code);
    if (game.active) {
      int chr = event.getUnicodeChar();
      if (code == 13 || code == 8 || code == 27) {
        chr = code;
      }
      if (chr != 0) {
        game.dispatchEvent(3, chr);
      }
    }
    return true;
  }

  @Override
  public boolean onKeyUp(int key, KeyEvent event) {
    if (padKey(key, event, false)) {
      return true;
    }
    BBAndroidGame game = game();
    int code = keyCode(key);
    if (game == null || code == 0 || code == 416) {
      return super.onKeyUp(key, event);
    }
    game.dispatchEvent(2, code);
    return true;
  }

  /** Text typed on the soft keyboard comes as characters (events 3). */
  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    return new BaseInputConnection(this, false) {
      @Override
      public boolean commitText(CharSequence text, int newCursorPosition) {
        BBAndroidGame game = game();
        if (game != null) {
          for (int i = 0; i < text.length(); i++) {
            game.dispatchEvent(3, text.charAt(i));
          }
        }
        return true;
      }

      @Override
      public boolean deleteSurroundingText(int before, int after) {
        BBAndroidGame game = game();
        if (game != null) {
          for (int i = 0; i < before; i++) {
            game.dispatchEvent(3, 8);
          }
        }
        return true;
      }
    };
  }

  @Override
  public boolean onCheckIsTextEditor() {
    BBAndroidGame game = game();
    return game != null && game.active;
  }
}
