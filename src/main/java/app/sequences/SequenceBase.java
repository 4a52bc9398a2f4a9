/*
 * Empty abstract base with no members, which SequencesKt extends.
 */
package app.sequences;


public abstract class SequenceBase
{
}
