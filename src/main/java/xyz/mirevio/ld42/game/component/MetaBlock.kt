/*
 * This is an abstract base for named, sprite-backed SimpleComponents such as PropulsionPad.
 */
package xyz.mirevio.ld42.game.component

import com.badlogic.gdx.graphics.g2d.Sprite
import xyz.mirevio.ld42.game.SimpleComponent

abstract class MetaBlock(name: String, image: Sprite): SimpleComponent(name, image)
