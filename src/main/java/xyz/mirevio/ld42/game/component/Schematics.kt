/*
 * Fixed component whose tint pulses between a rank colour and white until first interaction;
 * interacting sets the player to menu state and opens a SchematicMenu of the same rank in the
 * parent container.
 */
package xyz.mirevio.ld42.game.component

import com.badlogic.gdx.graphics.Color
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.C
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.entity.SchematicMenu
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Fixed

class Schematics(val rank: Int) : SimpleComponent("Reference Library", Assets.schematics),
        Fixed {
    override val imageColor: Color = Color.WHITE.cpy()
    /**
     * Ranks 0 to 2 pick distinct tints; any other rank, including negative ones, falls back to
     * green.
     */
    val baseColor = when (rank) {
        0 -> C(0.7f, 0.7f, 1f)
        1 -> C(1f, 0.7f, 0.7f)
        2 -> C(1f, 1f, 0.7f)
        else -> C(0.7f, 1f, 0.7f)
    }

    var unused = true
    override val activate: String = "Review construction schematics."
    override val description = "Library containing information on constructible objects."


    var frame = 0f

    override fun create(container: EntityContainer2D) {
        super.create(container)
        z = 25f
    }

    override fun update(delta: Float) {
        frame += delta * 4f
        if(unused) {
            // lerp changes the colour it is called on, so the copy keeps baseColor unchanged; sin
            // runs from -1 to 1, giving a white share from 0 to 1, e.g. 0.5 when sin is 0.
            imageColor.set(baseColor.cpy().lerp(Color.WHITE, 0.5f + 0.5f * Math.sin(frame.toDouble()).toFloat()))
        } else {
            imageColor.set(baseColor)
        }
        super.update(delta)
    }

    override fun interact() {
        unused = false
        Player.state = ComponentState.Menu
        parent?.add(SchematicMenu(rank))
        super.interact()
    }
}
