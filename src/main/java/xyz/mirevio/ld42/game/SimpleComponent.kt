/*
 * Places a sprite-drawn room object on the Room grid and moves it one cell step at a time. `move`
 * checks every footprint cell against `Room.objectAt` and then shifts `cell`. Each `update` eases
 * `position` toward that cell's world point and sets the object Idle once it arrives. An Idle
 * `Saleable` that reaches row 3 is sold. Rendering fades and darkens the sprite as it rises toward
 * the top rows, and adds a highlight overlay and a decaying red error flash.
 */
package xyz.mirevio.ld42.game

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import kotlin.math.min
import xyz.mirevio.drifter.animation.event
import xyz.mirevio.drifter.animation.tween
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.C
import xyz.mirevio.drifter.extensions.alpha
import xyz.mirevio.drifter.extensions.clamp
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.extensions.times
import xyz.mirevio.drifter.extensions.towards
import xyz.mirevio.drifter.extensions.distanceTo
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.component.Door
import xyz.mirevio.ld42.game.component.Filter
import xyz.mirevio.ld42.game.component.SaleSlot
import xyz.mirevio.ld42.game.trait.Fixed
import xyz.mirevio.ld42.game.trait.Saleable

abstract class SimpleComponent(name: String, var image: Sprite) : Component(name) {
    open val alphaAdjust = 1f
    open val imageColor = Color.WHITE

    /**
     * Each update multiplies this by 0.87, so 1 drops to about 0.87, then 0.76, and the red
     * overlay stops once it falls to 0.01.
     */
    var error = 0f

    override fun create(container: EntityContainer2D) {
        // Starting exactly at the cell's world point means the first update has no slide to do.
        position.set(Room.position + (cell * LD42.cellSize))
        size.set(LD42.cellSize)
        super.create(container)
    }

    var combineFade = 1f

    var z = 0f

    fun combine() {
        // The object leaves `Room.objects` while the tween plays, and the entity itself is removed
        // only after the tween ends.
        tween(0.5f) {
            Room.objects.remove(this)
            combineFade = 1f - it * 2f
        }.then(event { remove() }).go(this)
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) {
            // Above row 2.5 the sprite fades out over half a cell: 0.25 cells up gives 1 - 0.5 =
            // 0.5, and 0.5 cells up gives 0. Fixed objects and Doors skip this fade but still take
            // `combineFade`.
            val fade = min(combineFade, if(this@SimpleComponent !is Fixed && this@SimpleComponent !is Door)
                1f - clamp((position.y - Room.worldV(V2(0f, 2.5f)).y) / LD42.cellSize.y, 0f, 0.5f) * 2f
            else 1f)

            // Darkening goes linearly from 1 at row 2 to 0 at row 3.
            val darken = if(this@SimpleComponent !is Fixed && this@SimpleComponent !is Door)
                1f - clamp((position.y - Room.worldV(V2(0f, 2f)).y) / LD42.cellSize.y, 0f, 1f)
            else 1f

            if (Player.dragging.contains(this@SimpleComponent)) {
                image.color = (imageColor alpha fade) * darken * alphaAdjust
                sprite(image, position + V2(0f, z), image.size)
            } else {
                image.color = (imageColor alpha fade) * darken * alphaAdjust
                sprite(image, position + V2(0f, z), image.size)
                // The white highlight is drawn only on objects in rows up to 2.
                if (cell.y <= 2f && Player.highlight.contains(this@SimpleComponent)) {
                    image.color = C(1f) alpha 0.2f
                    sprite(image, position + V2(0f, z), image.size)
                }
            }

            if (error > 0.01f) {
                image.color = Color.RED alpha error * 0.8f
                sprite(image, position + V2(0f, z), image.size)
            }
        }
        super.render(stage)
    }

    open fun renderIcon(batch: SpriteBatch, rect: Rectangle) {
        image.color = Color.WHITE
        batch.sprite(image, rect)
    }

    override fun update(delta: Float) {
        error *= 0.87f

        // Step toward the world position of the current cell
        position.towards(Room.worldV(cell), Player.MoveSpeed * delta)

        when (state) {
            ComponentState.Moving -> {
                // Once the object is within `StepSize` of its target, it counts as arrived.
                if (Room.worldV(cell) distanceTo position <= Player.StepSize) {
                    state = ComponentState.Idle
                }
            }
            ComponentState.Idle -> {
                // When the object is sold, occupancy is recomputed so the freed cells become
                // usable.
                if (cell.y >= 3f && this is Saleable) {
                    sell()
                    remove()
                    Room.calculateOccupied()
                }
            }
            else -> {}
        }

        depth = y
        super.update(delta)
    }

    override fun cells() = footprint.map { cell + it }

    /**
     * A move is blocked by any other object in a target cell. The exceptions are the Player while
     * this object is being dragged, a Filter whose marker matches this object, and a SaleSlot when
     * this object is Saleable.
     */
    override fun canMove(v: Vector2) = cells().none { c ->
        val o = Room.objectAt(c + v)
        o != null && o != this && !(o == Player && Player.dragging.contains(this))
                && !(o is Filter && o.marker == markerFor(this)) && !(o is SaleSlot && this is Saleable)
    }

    override fun move(v: Vector2) {
        if (canMove(v)) {
            // Only the grid cell changes here, and `update` then glides `position` toward it.
            cell.add(v)
            state = ComponentState.Moving
            Room.calculateOccupied()
        }
    }

    override fun remove() {
        Room.objects.remove(this)
        super.remove()
    }
}
