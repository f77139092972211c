// Stand-in for the engine library xyz.mirevio.drifter, which no registry serves: written from the game's calls.
package xyz.mirevio.drifter.rendering

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.rect

/**
 * Collects draw blocks per layer; flush draws the layers in the order they were first used.
 */
class RenderStage(val batch: SpriteBatch = SpriteBatch()) {
    private val layers = linkedMapOf<Any, MutableList<SpriteBatch.(SpriteBatch) -> Unit>>()

    fun draw(layer: Any, block: SpriteBatch.(SpriteBatch) -> Unit) {
        layers.getOrPut(layer) { mutableListOf() } += block
    }

    fun flush() {
        batch.begin()
        layers.values.forEach { blocks ->
            blocks.forEach { batch.it(batch) }
            blocks.clear()
        }
        batch.end()
    }
}

private val white by lazy { Texture(Pixmap(1, 1, Pixmap.Format.RGBA8888).apply { setColor(Color.WHITE); fill() }) }

fun SpriteBatch.fill(rect: Rectangle, color: Color) {
    setColor(color)
    draw(white, rect.x, rect.y, rect.width, rect.height)
    setColor(Color.WHITE)
}

fun SpriteBatch.fill(position: Vector2, size: Vector2, color: Color) = fill(rect(position, size), color)

/**
 * Draws the sprite in its colour and rotation, turned about the rectangle's centre.
 */
fun SpriteBatch.sprite(sprite: Sprite, position: Rectangle) {
    setColor(sprite.color)
    draw(sprite, position.x, position.y, position.width / 2f, position.height / 2f, position.width, position.height, 1f, 1f, sprite.rotation)
    setColor(Color.WHITE)
}

fun SpriteBatch.sprite(sprite: Sprite, position: Vector2, size: Vector2) = sprite(sprite, rect(position, size))

private val layout = GlyphLayout()

/**
 * align says which way the text extends from position, as for rect; the font draws from the top.
 */
fun SpriteBatch.string(text: String, position: Vector2, font: BitmapFont, align: Vector2) {
    layout.setText(font, text)
    val box = rect(position, V2(layout.width, layout.height), align)
    font.draw(this, layout, box.x, box.y + box.height)
}
