// Stand-in for the engine library xyz.mirevio.drifter, which no registry serves: written from the game's calls.
package xyz.mirevio.drifter.assets

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion
import kotlin.reflect.KProperty

/**
 * Loads each asset from the folder on the classpath once, named as the property or as given.
 */
open class DrifterAssets(private val folder: String) {
    private val sprites = mutableMapOf<String, Sprite>()
    private val sounds = mutableMapOf<String, Sound>()
    private val fonts = mutableMapOf<String, BitmapFont>()

    val sprite = SpriteAsset(null)
    fun sprite(name: String) = SpriteAsset(name)
    val sound = SoundAsset()
    fun font(name: String) = FontAsset(name)

    inner class SpriteAsset(private val name: String?) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Sprite = (name ?: property.name).let {
            sprites.getOrPut(it) { Sprite(Texture(Gdx.files.classpath("$folder/$it.png"))) }
        }
    }

    inner class SoundAsset {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Sound =
            sounds.getOrPut(property.name) { Gdx.audio.newSound(Gdx.files.classpath("$folder/${property.name}.wav")) }
    }

    /**
     * The font files are placeholders: every font is libGDX's built-in one.
     */
    inner class FontAsset(private val name: String) {
        private var min = Texture.TextureFilter.Nearest
        private var mag = Texture.TextureFilter.Nearest

        fun minFilter(filter: Texture.TextureFilter) = apply { min = filter }
        fun magFilter(filter: Texture.TextureFilter) = apply { mag = filter }

        operator fun getValue(thisRef: Any?, property: KProperty<*>): BitmapFont = fonts.getOrPut(name) {
            val texture = Texture(Gdx.files.classpath("com/badlogic/gdx/utils/lsans-15.png"), min.isMipMap)
            texture.setFilter(min, mag)
            BitmapFont(Gdx.files.classpath("com/badlogic/gdx/utils/lsans-15.fnt"), TextureRegion(texture), false)
        }
    }
}
