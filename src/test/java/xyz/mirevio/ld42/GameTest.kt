/*
 * Gives every test a running game with no window. The companion starts a headless application and
 * swaps in fakes for Gdx.gl, Gdx.graphics and Gdx.input, once, when the companion is first used.
 * Before each test, startGame resets the shared singletons and calls LD42.create, so each test
 * begins from the same kit. A key pressed with press stays held until release, but counts as just
 * pressed only during the next frame.
 */
package xyz.mirevio.ld42

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Vector2
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import org.junit.jupiter.api.BeforeEach
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.ld42.entity.HUD
import xyz.mirevio.ld42.entity.Player
import xyz.mirevio.ld42.entity.Room
import xyz.mirevio.ld42.game.Component
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.Recipes
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.component.Door
import xyz.mirevio.ld42.game.recipes

/**
 * Runs the game headless, started as LD42 starts it: keys reach it through Gdx.input and each
 * frame is LD42.render with a fixed delta, on a GL that does nothing.
 */
abstract class GameTest {
    companion object {
        private val held = mutableSetOf<Int>()
        private val fresh = mutableSetOf<Int>()

        private fun default(m: Method): Any? = when (m.returnType) {
            // glCreate calls return 1, so created shaders and programs get a non-zero handle;
            // every other int is 0.
            Integer.TYPE -> if (m.name.startsWith("glCreate")) 1 else 0
            java.lang.Boolean.TYPE -> false
            java.lang.Float.TYPE -> 0f
            java.lang.Long.TYPE -> 0L
            String::class.java -> ""
            else -> null
        }

        /**
         * Builds a proxy for interface T that routes every call to f, with null args replaced by
         * an empty array.
         */
        private inline fun <reified T> fake(crossinline f: (Method, Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args -> f(m, args ?: arrayOf()) } as T

        init {
            // The negative rate keeps the headless loop from rendering, so frames advance only
            // through frames().
            HeadlessApplication(object : ApplicationAdapter() {}, HeadlessApplicationConfiguration().apply { updatesPerSecond = -1 })
            // Shader compile and link status queries report success, so shader setup completes on
            // a GL that draws nothing.
            Gdx.gl = fake<GL20> { m, args ->
                if (m.name == "glGetShaderiv" || m.name == "glGetProgramiv") {
                    (args[2] as IntBuffer).put(0, if (args[1] == GL20.GL_COMPILE_STATUS || args[1] == GL20.GL_LINK_STATUS) 1 else 0)
                }
                default(m)
            }
            Gdx.gl20 = Gdx.gl
            // A fixed 1/60 s delta makes the frame counts in the tests repeatable.
            Gdx.graphics = object : MockGraphics() {
                override fun getDeltaTime() = 1 / 60f
                override fun getWidth() = 1280
                override fun getHeight() = 720
            }
            // Key state comes only from the held and fresh sets; every other input call returns a
            // default.
            Gdx.input = fake<Input> { m, args ->
                when (m.name) {
                    "isKeyPressed" -> args[0] in held
                    "isKeyJustPressed" -> args[0] in fresh
                    else -> default(m)
                }
            }
        }
    }

    @BeforeEach
    fun startGame() {
        // Every singleton the game keeps between tests is put back to its starting values before
        // create builds the room again. recipes is cleared because create builds it anew.
        held.clear()
        Resources.credits = 0
        Resources.energy = 15
        Resources.maxEnergy = 15
        Resources.nanofilament = 10
        Recipes.unlockedRank = 0
        Recipes.buildRank = 0
        recipes.clear()
        Room.objects.clear()
        Room.meta.clear()
        Player.state = ComponentState.Idle
        Player.dragging.clear()
        Player.direction.set(1f, 0f)
        Player.done = false
        Door.locksRemaining = 4
        HUD.creditsFlash = 0f to Color.WHITE
        HUD.energyFlash = 0f to Color.WHITE
        HUD.nanoFlash = 0f to Color.WHITE
        LD42.create()
    }

    /**
     * fresh is cleared after each render, so a press counts as just pressed in exactly one frame.
     */
    fun frames(n: Int) = repeat(n) {
        LD42.render()
        fresh.clear()
    }

    fun press(key: Int) {
        held += key
        fresh += key
    }

    fun release(key: Int) {
        held -= key
    }

    /**
     * Presses the key for one frame, then lets the game settle.
     */
    fun tap(key: Int) {
        press(key)
        frames(1)
        release(key)
        // The twenty frames let moves and animations started by the press finish before the test
        // checks.
        frames(20)
    }

    fun standAt(x: Int, y: Int, facing: Vector2) {
        Player.cell.set(x.toFloat(), y.toFloat())
        // Sets the position directly so the engineer is not mid-move, then recalculates occupancy
        // for the new cell.
        Player.position.set(Room worldV Player.cell)
        Player.direction.set(facing)
        Room.calculateOccupied()
    }

    fun <T : Component> place(c: T, x: Int, y: Int): T = LD42.entities.add(c.apply { cell.set(x.toFloat(), y.toFloat()) })

    inline fun <reified T> all() = LD42.entities.entities.filterIsInstance<T>()

    fun at(x: Int, y: Int) = Room objectAt V2(x, y)
}
