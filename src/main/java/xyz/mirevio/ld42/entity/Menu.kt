package xyz.mirevio.ld42.entity

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Rectangle
import xyz.mirevio.drifter.entity.Entity2D
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.C
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.div
import xyz.mirevio.drifter.extensions.gameSize
import xyz.mirevio.drifter.extensions.inset
import xyz.mirevio.drifter.extensions.minus
import xyz.mirevio.drifter.extensions.rect
import xyz.mirevio.drifter.extensions.rectCenter
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.rendering.fill
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.drifter.sound.Play
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.game.ComplexMarker
import xyz.mirevio.ld42.game.ComponentMarker
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.MaterialType
import xyz.mirevio.ld42.input.ControlMapping

/**
 * A panel, sized by its menu, in the middle of the screen that takes the engineer's controls until
 * it closes.
 */
abstract class Menu : Entity2D() {
    override fun create(container: EntityContainer2D) {
        position.set(gameSize() / 2f - size / 2f)
        depth = -100f
        super.create(container)
    }

    override fun update(delta: Float) {
        // The player skips its controls while in a menu, so the menu updates them.
        Player.controls.update()
        control(Player.controls)
        super.update(delta)
    }

    abstract fun control(controls: ControlMapping)

    /**
     * Steps index forward or back round count, with a click; with nothing to step through it stays.
     */
    fun turn(index: Int, count: Int, forward: Boolean, back: Boolean): Int {
        val step = if (forward) 1 else if (back) -1 else 0
        if (step == 0 || count == 0) return index
        Play.sound(Assets.click)
        return Math.floorMod(index + step, count)
    }

    fun close() {
        Player.state = ComponentState.Idle
        remove()
    }

    fun SpriteBatch.panel() {
        fill(rect(position, size), C(0.3f))
        fill(rect(position, size).inset(2f), C(0.1f))
    }

    fun SpriteBatch.icon(marker: ComponentMarker, cell: Rectangle) {
        when (marker) {
            is MaterialType -> {
                marker.icon.color = Color.WHITE
                sprite(marker.icon, rectCenter(cell.getCenter(V2(0f)), marker.icon.size))
            }
            is ComplexMarker<*> -> marker.renderIcon?.invoke(this, cell)
        }
    }
}
