/*
 * Defines a single exit object with four locks, removed one at a time by interacting and paying a
 * credit cost that rises each time. Each paid removal decrements locksRemaining, raises
 * Recipes.unlockedRank and adds a Schematics of that rank to the parent container. The update step
 * eases one animation field per removed lock towards 1. The render step draws four tinted door
 * sprites that are raised by those fractions.
 */
package xyz.mirevio.ld42.game.component

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.C
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.game.Recipes
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.SimpleComponent

object Door : SimpleComponent("Exit", Assets.doorway) {
    var locksRemaining = 4

    // Slide-out progress of each lock, eased towards 1 once removed.
    var lockAnimA = 0f
    var lockAnimB = 0f
    var lockAnimC = 0f
    var lockAnimD = 0f

    /**
     * The cost of the next lock is 150, then 1500, then 5000, then 25000. It is null once every
     * lock is gone, and then interact pays nothing.
     */
    private fun getLockCost() = when (locksRemaining) {
        4 -> 150
        3 -> 1500
        2 -> 5000
        1 -> 25000
        else -> null
    }

    override val activate get() = if (locksRemaining > 0) {
        "Remove a lock."
    } else { "" }

    override val description get() = "The exit!${if (locksRemaining > 0) {
        " Looks pretty locked."
    } else { "" }}"

    override val activateCredits: Int? get() = getLockCost()

    override fun create(container: EntityContainer2D) {
        footprint = setOf(V2(0f), V2(1f, 0f))

        super.create(container)
    }

    override fun render(stage: RenderStage) {
        super.render(stage)

        stage.draw(Stage.col) {
            Assets.door.color = C(1f, 0.8f, 0.8f)
            // Each lock sits one unit above the next one drawn after it. It rises by up to 0.7 of
            // the sprite height as its animation value nears 1.
            sprite(Assets.door, position + V2(0f, 4f + Assets.door.height * lockAnimD * 0.7f), Assets.door.size)
            Assets.door.color = C(0.8f, 1f, 0.8f)
            sprite(Assets.door, position + V2(0f, 3f + Assets.door.height * lockAnimC * 0.7f), Assets.door.size)
            Assets.door.color = C(0.8f, 0.8f, 1f)
            sprite(Assets.door, position + V2(0f, 2f + Assets.door.height * lockAnimB * 0.7f), Assets.door.size)
            // The last sprite is drawn in white, so the shared sprite's colour stays white after
            // rendering.
            Assets.door.color = Color.WHITE
            sprite(Assets.door, position + V2(0f, 1f + Assets.door.height * lockAnimA * 0.7f), Assets.door.size)
        }
    }

    override fun update(delta: Float) {
        // Lock A starts sliding after the first removal, and lock D only once no locks remain.
        if (locksRemaining < 1) {
            // Each update closes a tenth of the remaining gap, whatever delta is. Starting from 0
            // the value goes 0.1, 0.19, 0.271 and so on, approaching 1 without reaching it.
            lockAnimD += (1f - lockAnimD) / 10f
        }
        if (locksRemaining < 2) {
            lockAnimC += (1f - lockAnimC) / 10f
        }
        if (locksRemaining < 3) {
            lockAnimB += (1f - lockAnimB) / 10f
        }
        if (locksRemaining < 4) {
            lockAnimA += (1f - lockAnimA) / 10f
        }

        super.update(delta)
    }

    override fun canMove(v: Vector2) = false

    override fun interact() {
        getLockCost()?.let {
            Resources.payCosts(it) {
                locksRemaining--
                Recipes.unlockedRank++

                parent?.let {
                    val schematics = Schematics(Recipes.unlockedRank)
                    // The schematic is placed at x equal to its rank and y of 3, so each later
                    // rank lands one cell further along.
                    schematics.cell.set(V2(Recipes.unlockedRank.toFloat(), 3f))
                    it.add(schematics)
                }
            }
        }

        super.interact()
    }
}
