/*
 * Propulsor is a saleable component. When used while idle and its energy and nano costs are paid,
 * it opens a PropulsorMenu to pick a direction, then sinks to z -10. In update it rises back, and
 * once it lands it puts a PropulsionPad for that direction in its own cell and registers it in
 * Room.meta.
 */
package xyz.mirevio.ld42.game.component

import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.entity.PropulsorMenu
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Saleable

class Propulsor: SimpleComponent("Propulsor", image = Assets.propulsorTop), Saleable {
    override val price: Int = 100
    override val activate = "Create a propulsion pad under the propulsor."
    override val description = "Prints propulsion pads on the floor to shift blocks."
    override val activateNano = 1
    override val activateEnergy = 15

    /**
     * This is set by the menu callback. If it is null when the propulsor lands, the cell's meta
     * entry is cleared instead of a pad being placed.
     */
    var direction: Vector2? = null
    override fun interact() {
        if(state == ComponentState.Idle) {
            Resources.payCosts(energy = activateEnergy, nanos = activateNano) {
                Player.state = ComponentState.Menu
                Player.controls.clearJusts()
                parent?.add(PropulsorMenu { dir ->
                    this@Propulsor.direction = dir
                    state = ComponentState.Working
                    z = -10f
                })
            }
        }
        super.interact()
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) { batch ->
            batch.sprite(Assets.propulsorBottom, position, Assets.propulsorBottom.size)
        }
        super.render(stage)
    }

    override fun update(delta: Float) {
        when(state) {
            ComponentState.Working -> {
                // The propulsor rises 30 units per second, so from -10 it reaches the floor after
                // about a third of a second.
                z += 30f * delta
                if (z >= 0f) {
                    z = 0f
                    direction?.let { dir ->
                        val pad = PropulsionPad(dir).apply {
                            cell.set(this@Propulsor.cell)
                        }.let {
                            parent?.add(it)
                        }!!

                        // Any earlier meta entity at this cell is removed from the scene before
                        // the map is pointed at the new pad.
                        Room.meta[cell]?.remove()

                        Room.meta[cell] = pad
                    } ?: run {
                        Room.meta[cell]?.remove()
                        Room.meta.remove(cell)
                    }

                    state = ComponentState.Idle
                }
            }
            ComponentState.Idle -> {
                // Outside Working, z eases back toward 0 by a fixed factor on each update, and
                // this is not scaled by delta.
                z *= 0.7f
            }
            ComponentState.Moving -> {
                z *= 0.8f
            }
            else -> {}
        }
        super.update(delta)
    }
}
