/*
 * Empty fragment whose layout is named by its ContentView annotation; it adds no behaviour of its
 * own.
 */
package com.altedex.junirenlish.fragment;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_read)
public class FragmentRead extends BaseFragment {


}
