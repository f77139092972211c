/*
 * Defines a saleable component that starts switched on. While on, each update calls
 * Material.attemptConstruct with false on every object in an orthogonally adjacent cell.
 * Interacting toggles it and swaps its sprite to match.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.drifter.extensions.orthogonal
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.entity.Material
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Saleable

class Constructor: SimpleComponent("Auto-Constructor", Assets.constructor), Saleable {
    override val price = 150

    private var on = true

    override val activate get() = if (on) { "Turn off." } else { "Turn on." }
    override val description get() = "${if (on) { "[ON] " } else { "[OFF] " }}Automatically nearby blocks."

    override fun interact() {
        on = !on
        image = if (on) { Assets.constructor } else { Assets.constructorOff }

        super.interact()
    }

    override fun update(delta: Float) {
        if (on) {
            // Room.objectAt returns null for an empty neighbouring cell, and mapNotNull skips
            // those cells.
            cell.orthogonal().mapNotNull { Room.objectAt(it) }.forEach {
                Material.attemptConstruct(it, false)
            }
        }

        super.update(delta)
    }
}
