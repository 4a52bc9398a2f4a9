// Stand-in: recycler.AnimationHost is androidx RecyclerView.ItemAnimator under an invented name.
// The project only uses it as a type; this stand-in list runs no item animations.
package recycler;

public abstract class AnimationHost {
}
