/*
 * The same lifecycle order as AbstractFragment, on a ListFragment. onAttach keeps the host as the
 * typed activity, onCreate passes the saved bundle to doRestoreState, onCreateView inflates
 * getViewInt() and hands the root to doCreateView, and onSaveInstanceState calls doSaveState after
 * the superclass.
 */
package com.evtaren.app.commons.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

/**
 * A list fragment of activity type A: activity is set when attached, and the view inflated from
 * getViewInt() is handed to doCreateView.
 */
public abstract class AbstractListFragment<A> extends ListFragment {
    protected A activity;

    public abstract int getViewInt();

    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup container);

    public abstract void doRestoreState(Bundle savedInstanceState);

    public abstract void doSaveState(Bundle outState);

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Unchecked generic cast: a wrong host type throws only where activity is first used as an
        // A.
        activity = (A) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a first creation, so doRestoreState has to allow null.
        doRestoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This replaces ListFragment's own layout, so the inflated layout must supply the list
        // view that ListFragment looks up; the root must also be a ViewGroup for the cast.
        ViewGroup view = (ViewGroup) inflater.inflate(getViewInt(), container, false);
        doCreateView(savedInstanceState, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        doSaveState(outState);
    }
}
