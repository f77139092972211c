// Stand-in for the engine library xyz.mirevio.drifter, which no registry serves: written from the game's calls.
package xyz.mirevio.drifter.extensions

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2

fun V2(x: Number, y: Number) = Vector2(x.toFloat(), y.toFloat())
fun V2(v: Number) = V2(v, v)

fun C(r: Float, g: Float, b: Float, a: Float = 1f) = Color(r, g, b, a)
fun C(v: Float) = C(v, v, v)

operator fun Vector2.plus(o: Vector2) = V2(x + o.x, y + o.y)
operator fun Vector2.minus(o: Vector2) = V2(x - o.x, y - o.y)
operator fun Vector2.times(o: Vector2) = V2(x * o.x, y * o.y)
operator fun Vector2.div(o: Vector2) = V2(x / o.x, y / o.y)
operator fun Vector2.minus(f: Float) = V2(x - f, y - f)
operator fun Vector2.times(f: Float) = V2(x * f, y * f)
operator fun Vector2.div(f: Float) = V2(x / f, y / f)

operator fun Color.times(f: Float): Color = cpy().mul(f)
infix fun Color.alpha(a: Float): Color = cpy().also { it.a = a }
@JvmName("alphaOf")
fun alpha(color: Color, a: Float) = color alpha a

val left get() = V2(-1, 0)
val right get() = V2(1, 0)
val up get() = V2(0, 1)
val down get() = V2(0, -1)

val Vector2.xo get() = V2(x, 0)
val Vector2.oy get() = V2(0, y)
val Vector2.xx get() = V2(x, x)
val Vector2.minComponent get() = V2(Math.min(x, y))

infix fun Vector2.distanceTo(o: Vector2) = dst(o)

/**
 * Moves this vector itself toward target by at most step.
 */
fun Vector2.towards(target: Vector2, step: Float) {
    if (dst(target) <= step) set(target) else add((target - this).nor().scl(step))
}

fun Vector2.center(size: Vector2) = this + size / 2f
fun floor(v: Vector2) = V2(MathUtils.floor(v.x), MathUtils.floor(v.y))
fun max(a: Vector2, b: Vector2) = V2(Math.max(a.x, b.x), Math.max(a.y, b.y))
fun flipX(v: Vector2) = V2(-v.x, v.y)
fun flipY(v: Vector2) = V2(v.x, -v.y)

/**
 * The grid cells from this corner to the other, which is left out.
 */
infix fun Vector2.until(o: Vector2) = (x.toInt() until o.x.toInt()).flatMap { i -> (y.toInt() until o.y.toInt()).map { j -> V2(i, j) } }
operator fun Vector2.rangeTo(o: Vector2) = this until o + V2(1)

@JvmName("orthogonalOf")
fun orthogonal(v: Vector2) = listOf(v + left, v + right, v + up, v + down)
fun Vector2.orthogonal() = orthogonal(this)

/**
 * align says which way the rectangle extends from position: 1 right or up, -1 left or down, 0 centred.
 */
fun rect(position: Vector2, size: Vector2, align: Vector2 = V2(1)) =
    Rectangle(position.x + (align.x - 1f) / 2f * size.x, position.y + (align.y - 1f) / 2f * size.y, size.x, size.y)
@JvmName("rectCenterOf")
fun rectCenter(center: Vector2, size: Vector2) = rect(center, size, V2(0))
infix fun Vector2.rectCenter(size: Vector2) = rectCenter(this, size)
fun Rectangle.inset(f: Float) = Rectangle(x + f, y + f, width - 2f * f, height - 2f * f)

val Sprite.size get() = V2(width, height)

val pi = MathUtils.PI
fun abs(f: Float) = Math.abs(f)
object FloatMath {
    fun abs(f: Float) = Math.abs(f)
}
fun clamp(v: Float, min: Float, max: Float) = MathUtils.clamp(v, min, max)
infix fun Float.rFloat(to: Float) = MathUtils.random(this, to)

fun gameW() = Gdx.graphics.width.toFloat()
fun gameH() = Gdx.graphics.height.toFloat()
fun gameSize() = V2(gameW(), gameH())
