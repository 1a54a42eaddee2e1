package eu.cyrerix.cyrerix;

/**
 * A node of the scene that the native AR engine draws and moves.
 */
public class ARNode
{
}
