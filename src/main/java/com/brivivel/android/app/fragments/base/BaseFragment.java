package com.brivivel.android.app.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Root of the app's fragments: reads the builder arguments into the fields, inflates the layout
 * the subclass names and binds its views, and answers the questions the host activities ask.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Puts an object argument for the *FragmentBuilder classes: Parcelables (and lists of them) as
     * such, anything else as Serializable. Bundle.get reads either back.
     */
    @SuppressWarnings("unchecked")
    public static void putArg(Bundle args, String key, Object value) {
        if (value instanceof Parcelable) {
            args.putParcelable(key, (Parcelable) value);
        } else if (value instanceof ArrayList && !((ArrayList<?>) value).isEmpty()
                && ((ArrayList<?>) value).get(0) instanceof Parcelable) {
            args.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
        } else {
            args.putSerializable(key, (Serializable) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
    }

    /**
     * Subclasses name their layout through any one of these four; 0 means the subclass makes its
     * own view.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return getLayoutResource();
    }

    protected int getLayoutResource() {
        return getLayout();
    }

    protected int getLayout() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(layoutId, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The toolbar title while this fragment is shown; null leaves the app title.
     */
    public String getTitle(Context context) {
        return null;
    }

    /**
     * Whether switchContent opens this fragment in ModalActivity.
     */
    public boolean startInModalMode() {
        return false;
    }

    public boolean hideSystemToolbar() {
        return false;
    }

    /**
     * True when the fragment draws under the toolbar itself, so the host adds no padding.
     */
    public boolean isBelowToolbar() {
        return false;
    }

    public boolean isNotificationMenuVisible() {
        return false;
    }

    /**
     * True when the fragment has handled a back press itself.
     */
    public boolean isBackPressIntercepted() {
        return false;
    }
}
