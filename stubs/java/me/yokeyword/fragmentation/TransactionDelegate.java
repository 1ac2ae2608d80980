// Stand-in for Fragmentation's fragment transactions (not served by the registry): the plain
// FragmentManager operations behind the start/show/pop calls this app makes. Fragments are added
// under their class name, which is also their back stack entry name.
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

class TransactionDelegate {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static String tag(Object fragment) {
        return fragment.getClass().getName();
    }

    static void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction().add(containerId, (Fragment) to, tag(to));
        if (addToBackStack) {
            ft.addToBackStack(tag(to));
        }
        ft.commitAllowingStateLoss();
    }

    static void loadMultipleRootFragment(FragmentManager fm, int containerId, int showPosition, ISupportFragment... tos) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            Fragment to = (Fragment) tos[i];
            ft.add(containerId, to, tag(to));
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one fragment; hides the given one, or every other fragment when hide is null. */
    static void showHideFragment(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        if (show == hide) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide != null) {
            ft.hide((Fragment) hide);
        } else {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != show && !fragment.isHidden()) {
                    ft.hide(fragment);
                }
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Adds to in the container of from (hiding from) and records it on the back stack. */
    static void start(FragmentManager fm, ISupportFragment from, ISupportFragment to, int launchMode) {
        if (launchMode == ISupportFragment.SINGLETOP || launchMode == ISupportFragment.SINGLETASK) {
            ISupportFragment existing = launchMode == ISupportFragment.SINGLETOP
                    ? (from != null && from.getClass() == to.getClass() ? from : null)
                    : (ISupportFragment) fm.findFragmentByTag(tag(to));
            if (existing != null) {
                if (existing != from) {
                    popTo(fm, existing.getClass(), false, null);
                }
                existing.onNewBundle(to.getSupportDelegate().mNewBundle);
                return;
            }
        }
        if (from == null) {
            throw new IllegalStateException("There is no fragment to start from; load a root fragment first");
        }
        Fragment fromFragment = (Fragment) from;
        // Unlike the library, this stub never applies a FragmentAnimator, so start, load, show and
        // pop all change fragments without any transition animation.
        fm.beginTransaction()
                .add(fromFragment.getId(), (Fragment) to, tag(to))
                .hide(fromFragment)
                .addToBackStack(tag(to))
                .commitAllowingStateLoss();
    }

    static void replaceFragment(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, (Fragment) to, tag(to));
        if (addToBackStack) {
            ft.addToBackStack(tag(to));
        }
        ft.commitAllowingStateLoss();
    }

    static void pop(FragmentManager fm) {
        // This stub pops at once and does nothing once the state is saved, while the library
        // queues the pop and performs it allowing state loss.
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStackImmediate();
        }
    }

    /** Pops back to the newest entry of that class (and it too when inclusive), then runs the runnable. */
    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget, Runnable afterPop) {
        boolean found = false;
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            found |= target.getName().equals(fm.getBackStackEntryAt(i).getName());
        }
        if (found && !fm.isStateSaved()) {
            fm.popBackStackImmediate(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        }
        if (afterPop != null) {
            afterPop.run();
        }
    }
}
