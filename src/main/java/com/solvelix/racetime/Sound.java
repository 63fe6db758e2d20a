package com.solvelix.racetime;

/**
 * The sound player under the name the race screen uses (Sound.play, playDelayed, playMusic,
 * preload, stopAll are SoundPlayer's).
 */
class Sound extends SoundPlayer {
}
