/*
 * Marker trait with no members, implemented by Schematics and WorldEdge here.
 */
package xyz.mirevio.ld42.game.trait

interface Fixed
