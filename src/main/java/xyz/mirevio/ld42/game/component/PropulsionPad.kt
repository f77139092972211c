/*
 * Propulsion pads are fixed floor blocks that push whatever stands on their cell one step in their
 * direction on each update. They skip the player, propulsors, dragged objects and filters. They
 * also skip objects that are not Idle or cannot move that way, and fabricators held by an adjacent
 * controller.
 */
package xyz.mirevio.ld42.game.component

import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.down
import xyz.mirevio.drifter.extensions.left
import xyz.mirevio.drifter.extensions.orthogonal
import xyz.mirevio.drifter.extensions.right
import xyz.mirevio.drifter.extensions.up
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.Component
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.trait.Fixed
import xyz.mirevio.ld42.game.ui.Info

/**
 * The sprite is chosen by comparing the direction with the four unit vectors, and any vector other
 * than left, right or up gets the down sprite.
 */
class PropulsionPad(private val direction: Vector2) : MetaBlock("Propulsion Pad", when {
    direction == left -> Assets.leftPropulsion
    direction == right -> Assets.rightPropulsion
    direction == up -> Assets.upPropulsion
    else -> Assets.downPropulsion
}), Fixed {
    // With a null Info, the pad shows no info panel.
    override fun info(): Info? = null

    override fun create(container: EntityContainer2D) {
        super.create(container)
        // The depth is offset by the cell height minus 2, and update applies the same offset after
        // super.update.
        depth += LD42.cellSize.y - 2f
    }

    override fun update(delta: Float) {
        Room.objectAt(cell)?.run {
            // The player, other propulsors and objects the player is dragging are never pushed.
            this.takeIf {
                this !is Player
                        && this !is Propulsor
                        && !Player.dragging.contains(this)
            }
        }?.let {
            if (it !is Filter && it.state == ComponentState.Idle
                    && it.canMove(direction)
                    && !fixedByController(it)) {
                it.move(direction)
            }
        }

        super.update(delta)
        depth += LD42.cellSize.y - 2f
    }

    // A fabricator next to a controller can't be pushed.
    fun fixedByController(target: Component) = (target as? Fabricator)?.run {
        orthogonal(cell).any {
            Room.objectAt(it) is Controller
        }
    } ?: false
}
