package app.sequences;

import base.AccessibleObject;

/**
 * Declares nothing of its own; subclasses get only what AccessibleObject provides.
 */
public abstract class SequenceBase extends AccessibleObject
{
}
