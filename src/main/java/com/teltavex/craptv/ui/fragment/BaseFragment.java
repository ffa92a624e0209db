/*
 * Base class for the app's fragments: it caches the Context passed to onAttach and returns it from
 * getContext until onDetach clears it. getContext therefore yields null whenever the fragment is
 * not attached.
 */
package com.teltavex.craptv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private Context mActivity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Context getContext() {
        return this.mActivity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
