@file:JvmName("MaterialTypeKt")

package xyz.mirevio.ld42.game

import xyz.mirevio.ld42.entity.Material

/**
 * Materials match by material type, and any other component matches by its exact class.
 */
fun markerFor(component: Component): ComponentMarker = when(component) {
    is Material -> component.type
    else -> ComplexMarker(component.javaClass, null)
}
