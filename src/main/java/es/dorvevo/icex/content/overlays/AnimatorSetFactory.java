/*
 * Declares a public class with no fields or methods of its own.
 */
package es.dorvevo.icex.content.overlays;

public class AnimatorSetFactory
{
}
