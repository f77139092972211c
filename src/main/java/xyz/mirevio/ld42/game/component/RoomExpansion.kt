/*
 * RoomExpansion is a fixed component that, for activateCredits credits, lays Tile entities over
 * its footprint, removes itself and has Room recompute occupied cells, so the room grows into that
 * area. The value h fades in while the player highlights it and fades out otherwise. Render uses h
 * as the alpha of its shaded box, price text and credit icon.
 */
package xyz.mirevio.ld42.game.component

import com.badlogic.gdx.graphics.Color
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.alpha
import xyz.mirevio.drifter.extensions.center
import xyz.mirevio.drifter.extensions.inset
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.rect
import xyz.mirevio.drifter.extensions.rectCenter
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.extensions.times
import xyz.mirevio.drifter.extensions.until
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.fill
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.drifter.rendering.string
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.entity.Tile
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Fixed

class RoomExpansion: SimpleComponent("Expand", image = Assets.clear), Fixed {
    override val activate = "Expand room in this direction."
    override val activateCredits = 500

    override fun create(container: EntityContainer2D) {
        // The footprint and the tiles placed in interact use the same range from V2(0) to V2(3),
        // so the new tiles cover exactly the area this component occupied.
        footprint = (V2(0f) until V2(3f)).toSet()
        super.create(container)
    }

    /**
     * This is the highlight strength. Starting at 0, the easing in update keeps it between 0 and
     * 1.
     */
    var h = 0f

    override fun interact() {
        Resources.payCosts(activateCredits) {
            for(offset in (V2(0f) until V2(3f))) {
                parent?.add(Tile(cell + offset))
            }
            remove()
            Room.calculateOccupied()
        }
    }

    override fun update(delta: Float) {
        if(Player.highlight.contains(this)) {
            // Each update closes a tenth of the gap to 1, for example 0 to 0.1 to 0.19. Without
            // the highlight it loses a fifth of its value instead, for example 1 to 0.8.
            h += (1f - h) / 10f
        } else {
            h -= h / 5f
        }

        super.update(delta)
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) { batch ->
            batch.fill(rect(position, LD42.cellSize * 3f), Color.DARK_GRAY.alpha(0.15f * h))
            batch.fill(rect(position, LD42.cellSize * 3f).inset(5f), Color.GRAY.alpha(0.05f * h))

            Assets.uiFont.color = Color.WHITE.alpha(h)
            batch.string("$activateCredits",
                          position = position.center(LD42.cellSize * 3f) + V2(5f, 0f),
                          font = Assets.uiFont,
                          align = V2(-1f, 0f))
            // The shared credits sprite is tinted for this draw and set back to white afterwards,
            // so later draws of it are opaque.
            Assets.credits.color = Color.WHITE.alpha(h)
            batch.sprite(Assets.credits,
                         position = rectCenter(position.center(LD42.cellSize * 3f) + V2(30f, 0f), Assets.credits.size))
            Assets.credits.color = Color.WHITE
        }
        super.render(stage)
    }
}
