/*
 * Defines a saleable switch that starts off. Once toggled on, each update calls interact on every
 * adjacent Idle Fabricator, but only while current energy and nanofilament cover that fabricator's
 * activation costs. Interacting toggles it and swaps its sprite.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.drifter.extensions.orthogonal
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Saleable

class Controller: SimpleComponent("Auto-Controller", Assets.controllerOff), Saleable {
    override val price = 60

    /**
     * It starts off, which matches the controllerOff sprite passed to the superclass.
     */
    private var on = false

    override val activate get() = if (on) { "Turn off." } else { "Turn on." }
    override val description get() = "${if (on) { "[ON] " } else { "[OFF] " }}Activates adjacent fabricators and prevents propulsors from moving them."

    override fun interact() {
        on = !on
        image = if (on) { Assets.controller } else { Assets.controllerOff }

        super.interact()
    }

    override fun update(delta: Float) {
        if (on) {
            cell.orthogonal().mapNotNull { Room.objectAt(it) }.forEach {
                // The resource totals are read again for each neighbour. A neighbour checked later
                // in the same pass therefore sees the totals left after any earlier interact.
                if (it is Fabricator && it.state == ComponentState.Idle &&
                        Resources.energy >= it.activateEnergy &&
                        Resources.nanofilament >= it.activateNano) {
                    it.interact()
                }
            }
        }

        super.update(delta)
    }
}
