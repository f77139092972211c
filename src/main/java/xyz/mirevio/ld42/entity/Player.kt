/*
 * Drives the single player character: each frame it reads input, steps one grid cell at a time,
 * and carries picked-up components along with it. update checks whether the end has been reached
 * and stops early in Menu state. Otherwise it polls the controls and calls handleState, which
 * works like a small Idle/Moving state machine. highlight and dragging are shared by handleState,
 * manualMove and move, and releasing the secondary button empties dragging. render draws the hands
 * behind or in front of the body depending on which way the player faces, and eases an eye strip
 * across the body toward that side.
 */
package xyz.mirevio.ld42.entity

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.distanceTo
import xyz.mirevio.drifter.extensions.div
import xyz.mirevio.drifter.extensions.left
import xyz.mirevio.drifter.extensions.minus
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.rFloat
import xyz.mirevio.drifter.extensions.rectCenter
import xyz.mirevio.drifter.extensions.right
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.extensions.times
import xyz.mirevio.drifter.extensions.towards
import xyz.mirevio.drifter.extensions.up
import xyz.mirevio.drifter.extensions.xx
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.fill
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.drifter.sound.Play
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.game.Component
import xyz.mirevio.ld42.game.ComponentState
import xyz.mirevio.ld42.game.ComponentState.Idle
import xyz.mirevio.ld42.game.ComponentState.Moving
import xyz.mirevio.ld42.game.component.Door
import xyz.mirevio.ld42.game.trait.Fixed
import xyz.mirevio.ld42.input.ControlMapping

object Player : Component("Engineer") {
  /**
   * World-unit distance to the target cell under which a Moving step counts as finished.
   */
  val StepSize = 2f
  /**
   * Units per second; at delta 0.016 this covers 2.88 units per frame.
   */
  val MoveSpeed = 180f

  val controls = ControlMapping(null)

  val highlight = mutableSetOf<Component>()
  val dragging = mutableSetOf<Component>()

  /**
   * While dragging, sits 14 units ahead along direction; otherwise it matches position.
   */
  val handPos = V2(0f)

  var handRot = 0f
  /**
   * Eases one fifth of the way toward handRot on each handleState call.
   */
  var displayRot = 0f

  val direction = V2(+1, 0)
  var eyeOffset = 0f
  /**
   * Makes sure End is added to the parent only once.
   */
  var done = false

  override fun render(stage: RenderStage) {
    stage.draw(Stage.col) {
      val origin = (position + LD42.cellSize / 2f) - V2(width / 2f, height / 2f)
      val originHand = (handPos + LD42.cellSize / 2f) - V2(width / 2f, height / 2f)
      Assets.hand.rotation = displayRot
      // Facing up, both hands are drawn before the body so the body covers them; facing down they
      // are drawn after it.
      if(direction == V2(0, 1)) {
        sprite(Assets.hand, originHand + V2(width * 0.3f, height * 0.7f) rectCenter V2(16.0f))
        sprite(Assets.hand, originHand + V2(width * 0.7f, height * 0.7f) rectCenter V2(16.0f))
      } else if(direction == left || direction == right) {
        sprite(Assets.hand, originHand + V2(width * 0.5f, height * 0.7f) rectCenter V2(16.0f))
      }
      sprite(Assets.player, origin, Assets.player.size)

      val span = width / 2f
      // eyeOffset is scaled by half the width, so with a width of 32 an offset of -1 shifts the
      // strip 16 units to the right.
      val eyeOrigin = position + (LD42.cellSize / 2f) - (V2(span * eyeOffset, height / 2f) ) + V2(0f, (Assets.player.height - 9f))

      // Eye strip, clipped to the sprite's horizontal bounds
      val leftEnd = eyeOrigin - V2(5, 0)
      leftEnd.set(V2(Math.max(origin.x, leftEnd.x), leftEnd.y))
      val rightEnd = eyeOrigin + V2(5, 0)
      rightEnd.set(V2(Math.min(origin.x + Assets.player.width, rightEnd.x), rightEnd.y))
      // When the strip is clipped away completely, nothing is drawn.
      if(leftEnd.x < rightEnd.x) fill(leftEnd + V2(0, -4), V2(rightEnd.x - leftEnd.x, 4), Color.RED)
      if(direction == V2(0, -1)) {
        sprite(Assets.hand, originHand + V2(width * 0.3f, height * 0.7f) rectCenter V2(16.0f))
        sprite(Assets.hand, originHand + V2(width * 0.7f, height * 0.7f) rectCenter V2(16.0f))
      } else if(direction == left || direction == right) {
        sprite(Assets.hand, originHand + V2(width * 0.5f, height * 0.7f) rectCenter V2(16.0f))
      }
    }
    super.render(stage)
  }

  override fun update(delta: Float) {
  	// Other moves are kept below row 3 by canMove, so reaching this row means the player went
  	// through the door.
  	if(cell.y >= 2.8f && !done) {
  	  done = true
  	  parent?.add(End)
    }
    // In Menu state input and movement stop, but the end check above still runs.
    if(state == ComponentState.Menu) return
    controls.update()
    handleState(delta)

	// Each frame closes a tenth of the gap to the target; facing right from 0, the offset becomes
	// -0.1. Facing up, it heads to ±2 on its current side, sliding the eye past the edge where it
	// gets clipped.
	eyeOffset += (when {
		direction == V2(+1, 0) -> (-1.0f - eyeOffset) / 10f
		direction == V2(-1, 0) -> (+1.0f - eyeOffset) / 10f
		direction == V2(0, +1) -> (if (eyeOffset >= 0) (+2.0f - eyeOffset) / 10f else (-2.0f - eyeOffset) / 10f)
		else -> (0-eyeOffset) / 10f
	})

    handRot = when {
      direction == V2(+1, 0) -> 30.0f
      direction == V2(-1, 0) -> -30.0f
      direction == V2(0, +1) -> 0.0f
      else -> 0.0f
    }


    depth = position.y

    // Letting go of the secondary button drops everything being carried.
    if(!controls.secondaryPressed && dragging.isNotEmpty()) {
	  Play.sound(Assets.drop, 0.15f, 0.9f rFloat 1.2f)
      dragging.clear()
    }

    super.update(delta)
  }

  private fun handleState(delta: Float) {
    when(state) {
      Idle -> {
        if(controls.primaryJustPressed) interactable?.interact()
        if(dragging.isEmpty()) {
          interactable?.let { highlight += it }

          // A null interactable also passes the !is Fixed check, so holding the button with
          // nothing ahead only clears highlight.
          if (controls.secondaryPressed && interactable !is Fixed) {
	        if(interactable != null) Play.sound(Assets.pickup, 0.15f, 0.9f rFloat 1.2f)
            interactable?.let { dragging += it }
            highlight.clear()
          }
        }

        when {
          controls.upPressed -> manualMove(V2(0, +1))
          controls.downPressed -> manualMove(V2(0, -1))
          controls.leftPressed -> manualMove(V2(-1, 0))
          controls.rightPressed -> manualMove(V2(+1, 0))
        }
      }

      Moving -> {
        position.towards(Room worldV cell, MoveSpeed * delta)
        if ((Room worldV cell) distanceTo position <= StepSize) {
          state = Idle
          // Runs Idle in the same frame, so held input chains steps without a pause; displayRot
          // then eases twice.
          handleState(delta)
        }
      }
      else -> {}
    }

    displayRot += (handRot - displayRot) / 5f

    if(dragging.isNotEmpty()) handPos.set(position + direction * 14f) else handPos.set(position)
  }

  val interactable: Component?
    get() = (Room objectAt (cell + direction))?.takeIf { it.state == Idle }

  private fun manualMove(v: Vector2) {
    // While dragging, facing stays fixed, so the player backs up or sidesteps with the load.
    if(dragging.isEmpty()) direction.set(v)
    highlight.clear()
    interactable?.let { highlight += it }
    move(v)
  }

  override fun move(v: Vector2) {
    // Besides normal moves, the player may step up through the door once all locks are open
  	if(canMove(v) || ((cell.x == 4f || cell.x == 5f) && cell.y == 2f && v == up && Door.locksRemaining == 0)) {
  	  highlight.clear()
  	  cell.add(v)
      state = Moving
      // Occupancy is rebuilt before the dragged components move.
      Room.calculateOccupied()
      dragging.forEach { it.move(v) }
    }
  }

  override fun canMove(v: Vector2): Boolean {
    val next = cell + v
    // The move is refused if any dragged component cannot make the same move.
    return Room.occupied(next).not() && dragging.all { it.canMove(v) } && cell.y + v.y < 3f
  }

  override fun cells(): List<Vector2> = listOf(cell)

  override fun create(container: EntityContainer2D) {
    cell.set(V2(1, 1))
    // Height is three quarters of the sprite's width.
    size.set(Assets.player.size.xx * V2(1f, 0.75f))
    position.set(Room worldV cell)
    handPos.set(position)
    super.create(container)
  }
}
