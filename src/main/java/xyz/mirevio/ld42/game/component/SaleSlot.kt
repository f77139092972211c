/*
 * SaleSlot is a fixed component that can be upgraded once, for 150 credits, from a small slot to a
 * three-cell slot. The upgrade shifts it one cell left, widens its footprint and drops room
 * objects under the new cells. It also clears the activation text and cost so the offer goes away.
 * Render marks the slot's middle with a credit icon.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.rectCenter
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.extensions.times
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Fixed

class SaleSlot: SimpleComponent("Sale Slot", image = Assets.smallSaleSlot), Fixed {
    override val description = "Push objects into the collection area to sell them for credits."

    private var activateDesc = "Upgrade to a large sale slot."
    /**
     * This becomes null after the upgrade, and activateCredits then reports null.
     */
    private var activateCreditCost: Int? = 150

    private var converted = false

    override val activateCredits: Int?
        get() = activateCreditCost

    override val activate: String
        get() = activateDesc

    override fun interact() {
        if(!converted) {
            Resources.payCosts(150) {
                image = Assets.largeSaleSlot
                // Shifting the origin one cell left while using a three-wide footprint keeps the
                // old cell in the middle. For example, a slot at x=5 then covers 4, 5 and 6.
                cell.sub(V2(1f, 0f))
                position.set(Room.worldV(cell))
                footprint = setOf(V2(0f, 0f), V2(1f, 0f), V2(2f, 0f))
                // Drop any objects now covered by the enlarged slot
                Room.objects.removeAll(Room.objects.filter { it != this && cells().any { cell -> it.cells().contains(cell) } })
                converted = true
                activateDesc = ""
                activateCreditCost = null
                Room.calculateOccupied()
            }
        }
        super.interact()
    }

    override fun render(stage: RenderStage) {
        super.render(stage)
        stage.draw(Stage.col) { batch ->
            batch.sprite(Assets.credits,
                         position = Assets.credits.size.let {
                             // The icon's x sits half a cell in, or 1.5 cells once converted,
                             // which is the middle of the wide slot. It is placed two cells up and
                             // drawn at three quarters of its size.
                             rectCenter(position + LD42.cellSize * V2(0.5f + (if (converted) 1f else 0f),
                                                                      2f),
                                        it * 0.75f)
                         })
        }
    }
}
