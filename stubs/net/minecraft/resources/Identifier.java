// Stand-in for the game's identifier.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
}
