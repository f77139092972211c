// Stand-in for the engine library xyz.mirevio.drifter, which no registry serves: written from the game's calls.
package xyz.mirevio.drifter.sound

import com.badlogic.gdx.audio.Sound

object Play {
    fun sound(sound: Sound, volume: Float = 1f, pitch: Float = 1f) {
        sound.play(volume, pitch, 0f)
    }
}
