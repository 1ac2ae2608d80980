// Stand-in for Fragmentation's FragmentAnimator (not served by the registry): this app only passes it around.
package me.yokeyword.fragmentation.anim;

/** Animation resources for enter, exit, pop-enter and pop-exit (0 = none). */
public class FragmentAnimator {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
