// Stand-in for the engine library xyz.mirevio.drifter, which no registry serves: written from the game's calls.
package xyz.mirevio.drifter.animation

import xyz.mirevio.drifter.entity.Entity2D

/**
 * Steps run one after another; each gets its progress, 0 to 1, every update until its time is up.
 */
class Animation internal constructor(private val steps: MutableList<Step>) {
    internal class Step(val seconds: Float, val f: (Float) -> Unit) {
        var time = 0f
    }

    fun then(next: Animation) = Animation((steps + next.steps).toMutableList())

    fun go(entity: Entity2D) = apply { entity.animations += this }

    /**
     * Returns true once every step has finished.
     */
    internal fun update(delta: Float): Boolean {
        var left = delta
        while (steps.isNotEmpty()) {
            val step = steps.first()
            step.time += left
            if (step.time < step.seconds) {
                step.f(step.time / step.seconds)
                return false
            }
            step.f(1f)
            left = step.time - step.seconds
            steps.removeAt(0)
        }
        return true
    }
}

fun tween(seconds: Float, f: (Float) -> Unit) = Animation(mutableListOf(Animation.Step(seconds, f)))

fun event(f: () -> Unit) = Animation(mutableListOf(Animation.Step(0f) { f() }))
