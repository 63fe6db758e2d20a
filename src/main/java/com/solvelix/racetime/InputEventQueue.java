/*
 * Collects key, touch, joystick, command and tilt input into per-frame state. A key-down sets a
 * held flag in m_keyStates and appends the code to a bounded queue, which also counts presses.
 * Touches act as keys from 384 and record their positions, and joystick buttons are polled as keys
 * from 256. Commands go to their own queue and nextCommand reads them in order. reset clears the
 * per-frame queues and counts, while held states persist.
 */
package com.solvelix.racetime;

class InputEventQueue {
	/**
	 * One state per joystick; init must run before pollPointers.
	 */
	JoystickState[] pointers = new JoystickState[4];
	boolean[] m_keyStates = new boolean[512];
	int m_keyQueueCount = 0;
	/**
	 * Holds at most 33 key presses per frame.
	 */
	int[] m_keyQueue = new int[33];
	int[] m_keyPressCount = new int[512];
	int m_keyQueueReadPos = 0;
	int m_commandCount = 0;
	int[] m_commandQueue = new int[32];
	float m_firstTouchX = 0.0f;
	float m_firstTouchY = 0.0f;
	float[] m_touchX = new float[32];
	float[] m_touchY = new float[32];
	float m_tiltX = 0.0f;
	float m_tiltY = 0.0f;
	float m_tiltZ = 0.0f;

	public final InputEventQueue init() {
		for (int i = 0; i < pointers.length; i++)
			pointers[i] = new JoystickState().init();
		return this;
	}

	public final void enqueue(int keyCode) {
		// When the queue is full the press is dropped, and its count is not raised either.
		if (m_keyQueueCount != ArrayUtil.length(m_keyQueue)) {
			m_keyPressCount[keyCode]++;
			m_keyQueue[m_keyQueueCount] = keyCode;
			m_keyQueueCount++;
		}
	}

	public final void pollPointers() {
		for (int i = 0; i < pointers.length; i++) {
			JoystickState ptr = pointers[i];
			// Polling stops at the first joystick that doesn't answer, so the joysticks after it
			// are skipped.
			if (!AppRuntime.getInstance().pollJoystick(i,
					ptr.axisX, ptr.axisY, ptr.axisZ, ptr.buttons))
				break;
			// joystick buttons are reported as key codes from 256 upwards
			for (int pbIdx = 0; pbIdx < 32; pbIdx++) {
				// Example: joystick 1, button 5 is 1 * 32 + 5 + 256 = 293. Four joysticks fill
				// codes 256 to 383.
				int keyCode = i * 32 + (pbIdx + 256);
				if (ptr.buttons[pbIdx]) {
					// Only the change from up to down enqueues, so a held button counts once.
					if (!m_keyStates[keyCode]) {
						m_keyStates[keyCode] = true;
						enqueue(keyCode);
					}
				} else {
					m_keyStates[keyCode] = false;
				}
			}
		}
	}

	public final void reset() {
		// A press is counted only when it is queued, so every non-zero count has its key in the
		// queue. Walking the queue therefore clears all counts.
		for (int i = 0; i < m_keyQueueCount; i++)
			m_keyPressCount[m_keyQueue[i]] = 0;
		m_keyQueueCount = 0;
		m_keyQueueReadPos = 0;
		m_commandCount = 0;
	}

	public final void handleKey(int eventType, int keyCode) {
		if (eventType == 1) {
			// Event 1 is key down, 2 is key up and 3 is a command; a down for a key already held
			// is ignored.
			if (!m_keyStates[keyCode]) {
				m_keyStates[keyCode] = true;
				enqueue(keyCode);
				// key 1 and key 384 (first touch) mirror each other
				if (keyCode == 1) {
					m_keyStates[384] = true;
					enqueue(384);
				} else if (keyCode == 384) {
					m_keyStates[1] = true;
					enqueue(1);
					return;
				}
			}
		} else if (eventType == 2) {
			if (m_keyStates[keyCode]) {
				m_keyStates[keyCode] = false;
				if (keyCode == 1) {
					m_keyStates[384] = false;
					return;
				}
				if (keyCode == 384) {
					m_keyStates[1] = false;
					return;
				}
			}
		} else if (eventType == 3) {
			// Commands beyond 32 per frame are dropped.
			if (m_commandCount < ArrayUtil.length(m_commandQueue)) {
				m_commandQueue[m_commandCount] = keyCode;
				m_commandCount++;
			}
		}
	}

	public final void handleTouch(int eventType, int pointerIndex,
			float x, float y) {
		// Event 7 is touch down, 8 is touch up and 9 is a move. Down and move store the position,
		// while up only releases the key.
		if (eventType == 7) {
			handleKey(1, pointerIndex + 384);
		} else {
			if (eventType == 8) {
				handleKey(2, pointerIndex + 384);
				return;
			}
			if (eventType != 9)
				return;
		}
		m_touchX[pointerIndex] = x;
		m_touchY[pointerIndex] = y;
		if (pointerIndex == 0) {
			m_firstTouchX = x;
			m_firstTouchY = y;
		}
	}

	public final void handleTilt(int eventType, int commandCode,
			float tiltX, float tiltY, float tiltZ) {
		// Only event 10 is used, and the command code is ignored.
		if (eventType == 10) {
			m_tiltX = tiltX;
			m_tiltY = tiltY;
			m_tiltZ = tiltZ;
		}
	}

	public final float getTiltX() {
		return m_tiltX;
	}

	public final float getTiltY() {
		return m_tiltY;
	}

	public final boolean isKeyDown(int keyCode) {
		// Code 0 and codes outside 1 to 511 read as not held.
		return keyCode > 0 && keyCode < 512 ? m_keyStates[keyCode] : false;
	}

	public final int getKeyPressCount(int keyCode) {
		return keyCode > 0 && keyCode < 512 ? m_keyPressCount[keyCode] : 0;
	}

	public final float getTouchX(int index) {
		return index >= 0 && index < 32 ? m_touchX[index] : 0.0f;
	}

	public final float getTouchY(int index) {
		return index >= 0 && index < 32 ? m_touchY[index] : 0.0f;
	}

	public final float getFirstTouchX() {
		return m_firstTouchX;
	}

	public final float getFirstTouchY() {
		return m_firstTouchY;
	}

	public final int nextCommand() {
		// Commands come out in arrival order until the read position reaches the count; after that
		// the result is 0.
		if (m_keyQueueReadPos == m_commandCount)
			return 0;
		int command = m_commandQueue[m_keyQueueReadPos];
		m_keyQueueReadPos++;
		return command;
	}

	public final int flush(boolean paused) {
		AppRuntime.getInstance().setActive(paused);
		return 1;
	}
}
