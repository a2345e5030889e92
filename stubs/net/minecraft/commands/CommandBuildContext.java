// Stand-in for the game's command build context; the mod only names it as a type.
package net.minecraft.commands;

public interface CommandBuildContext {
}
