// Stand-in for RxLifecycle2 components RxFragment (the served one extends the old support
// library): this app only uses it as a superclass, so it adds nothing to the AndroidX Fragment.
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

public abstract class RxFragment extends Fragment {
}
