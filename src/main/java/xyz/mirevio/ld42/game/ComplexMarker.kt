/*
 * Identifies a component kind by its class; two markers are equal whenever their classes match.
 */
package xyz.mirevio.ld42.game

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Rectangle

class ComplexMarker <T: Component> (val type: Class<T>, val renderIcon: ((batch: SpriteBatch, location: Rectangle) -> Unit)?): ComponentMarker {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ComplexMarker<*>

        // renderIcon is left out of equality and hash, so a marker with a null renderer matches
        // one that draws an icon.
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }
}
