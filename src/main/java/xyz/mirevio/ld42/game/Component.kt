/*
 * Base for placeable room pieces. Each has an anchor cell plus a footprint of cell offsets,
 * optional activation costs, and text that info() bundles into an Info panel. It also carries a
 * ComponentState. Creating or removing a component keeps Room.objects in step with the entity
 * container, except for MetaBlock instances.
 */
package xyz.mirevio.ld42.game

import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.entity.Entity2D
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.div
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.component.MetaBlock
import xyz.mirevio.ld42.game.trait.Saleable
import xyz.mirevio.ld42.game.ui.Info

abstract class Component(private val name: String): Entity2D() {
    val cell: Vector2 = V2(0f)
    var footprint = setOf(V2(0f))

    /**
     * Offsets the footprint by the anchor cell, e.g. cell (2,3) with footprint {(0,0),(1,0)} gives
     * (2,3) and (3,3).
     */
    open fun cells() = footprint.map {cell + it }

    abstract fun canMove(v: Vector2): Boolean
    abstract fun move(v: Vector2)

    open val activateCredits: Int? = null
    open val activateEnergy: Int? = null
    open val activateNano: Int? = null

    open val activate: String = ""
    open val description: String = ""

    open fun interact() { }

    open fun info(): Info? = Info(
        title = name,
        activate = activate,
        description = description,
        price = if (this is Saleable) price else null,
        creditCost = activateCredits,
        energyCost = activateEnergy,
        nanoCost = activateNano
    )

    var state = ComponentState.Idle

    open fun tick() { }
    open fun step() { }

    /**
     * Adds half a cell to the position before converting to a cell and back, so the result snaps
     * to the cell holding the centre.
     */
    val targetPosition: Vector2 get() = Room.worldV(Room.cellV(position + (LD42.cellSize / 2f)))

    /**
     * Registers the component and recomputes occupancy before the container's own create runs.
     */
    override fun create(container: EntityContainer2D) {
        if(this !is MetaBlock) {
            Room.objects.add(this)
            Room.calculateOccupied()
        }
        super.create(container)
    }

    override fun remove() {
        if(this !is MetaBlock) {
            Room.objects.remove(this)
        }
        super.remove()
    }
}
