/*
 * Builds the world once in create, then each frame advances every entity by the frame's delta,
 * clears the screen to black and draws everything through one render stage. The entity container
 * and the stage are lateinit, so both exist only after create has run. Recipes are built before
 * any entity is added. Room goes in first, then the starting machines on fixed cells, and Player
 * and HUD last.
 */
package xyz.mirevio.ld42

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.ld42.entity.HUD
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.Recipes
import xyz.mirevio.ld42.game.component.CircuitryFabricator
import xyz.mirevio.ld42.game.component.MechanismFabricator
import xyz.mirevio.ld42.game.component.MetalFabricator
import xyz.mirevio.ld42.game.component.Reactor

object LD42 : ApplicationAdapter() {
    val cellSize = V2(32f, 32f)

    lateinit var entities: EntityContainer2D
    private lateinit var stage: RenderStage

    override fun create() {
        entities = EntityContainer2D()
        stage = RenderStage()
        Recipes.buildRecipes()
        entities.add(Room)
        // The starting kit: energy comes back only from a reactor, and each block needs its fabricator.
        entities.add(Reactor().apply { cell.set(-3f, 0f) })
        entities.add(MetalFabricator().apply { cell.set(3f, 0f) })
        entities.add(MechanismFabricator().apply { cell.set(4f, 0f) })
        entities.add(CircuitryFabricator().apply { cell.set(5f, 0f) })
        entities.add(Player)
        entities.add(HUD)
    }

    override fun render() {
        // Entities update before the clear and the draw, so each frame shows the state after this
        // frame's update.
        entities.update(Gdx.graphics.deltaTime)
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        entities.render(stage)
        stage.flush()
    }
}
