/*
 * Fabricators turn nano-filament and energy into a Material of their type. A paid interaction
 * switches to Working, and update then lifts the component by z until it reaches 32. At that point
 * the component leaves Room.objects, drops a Material on its cell and waits as Ephemeral. It
 * rejoins the room once that cell is empty. Rendering uses z both for the fade-in of the product
 * image and for the height of the icon.
 */
package xyz.mirevio.ld42.game.component

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Rectangle
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.alpha
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.rectCenter
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.drifter.sound.Play
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.entity.Material
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.MaterialType
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Saleable

/**
 * The subclass picks the MaterialType, which supplies the title, sprites and costs.
 */
open class Fabricator(val type: MaterialType) : SimpleComponent("${type.title.capitalize()} Fabricator", Assets.printer), Saleable {
    override val price = 50
    override val activate = "Create ${type.substance}."
    override val description = "Converts nano-filament into ${type.substance}."
    override val activateNano = type.nanoCost
    override val activateEnergy = type.energyCost

    override fun interact() {
        // z at or below 2 means the component has settled back down after a previous run, so a new
        // run cannot start while it is still lifted.
        if(state == ComponentState.Idle && z <= 2f) {
            // The state only changes inside the block given to payCosts, so the costs are charged
            // before work starts.
            Resources.payCosts(nanos = activateNano, energy = activateEnergy) {
                state = ComponentState.Working
            }
        }
        super.interact()
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) {
            if(state == ComponentState.Working) {
                // Fades the product in as the component rises: at z = 16 the image is drawn at
                // half alpha.
                type.image.color = alpha(Color.WHITE, z / 32f)
                sprite(type.image, position, type.image.size)
            }
        }

        super.render(stage)

        stage.draw(Stage.col) {
            type.icon.color = Color.WHITE
            // The icon rides up with z, at (24, 20 + z) from the position.
            sprite(type.icon, rectCenter(position + V2(24f, 20f + z), type.icon.size))
        }
    }

    override fun renderIcon(batch: SpriteBatch, rect: Rectangle) {
        super.renderIcon(batch, rect)
        type.icon.color = Color.WHITE
        batch.sprite(type.icon, rectCenter(V2(rect.x, rect.y) + V2(24f, 20f + z), type.icon.size))
    }

    override fun update(delta: Float) {
        when(state) {
            ComponentState.Working -> {
                // Rising at 10 units per second from 0, z reaches 32 after 3.2 seconds.
                z += 10f * delta
                if(z >= 32f) {
                    z = 32f
                    // Leaving Room.objects frees the cell for the new Material added on the same
                    // cell.
                    Room.objects.remove(this)
                    state = ComponentState.Ephemeral
                    Play.sound(Assets.put)
                    parent?.add(Material(type).apply { cell.set(this@Fabricator.cell) })
                }
            }

            // Stays lifted until its cell is free again.
            ComponentState.Ephemeral -> {
                z = 32f
                if (Room.objectAt(cell) == null) {
                    // Starting at 31, the Idle decay of 0.9 per update brings z to 2 or less after
                    // 27 updates, and only then can the component be used again.
                    z = 31f
                    state = ComponentState.Idle
                    Room.objects.add(this)
                    Room.calculateOccupied()
                }
            }

            // These decays run per update and not per second, so their speed depends on the frame
            // rate.
            ComponentState.Idle -> z *= 0.9f
            ComponentState.Moving -> z *= 0.8f
            else -> {}
        }
        super.update(delta)
        depth -= 0.5f
    }
}
