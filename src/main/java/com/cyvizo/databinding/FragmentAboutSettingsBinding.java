/*
 * Links the about settings layout to three clickable-style rows: FAQ, URL schemes and about.
 * inflate loads R.layout.fragment_about_settings unattached and then calls bind, which resolves
 * the rows in that order and builds the binding only when every one exists.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * View binding for the about settings layout: a LinearLayout root holding the FAQ, URL schemes and
 * about rows. Each is stored once, exactly as passed.
 */
public final class FragmentAboutSettingsBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ConstraintLayout clFaq;

    public final ConstraintLayout clUrlSchemes;

    public final ConstraintLayout clAbout;

    /**
     * Public and unchecked, so a caller can pass views, including nulls, that bind would have
     * rejected.
     */
    public FragmentAboutSettingsBinding(LinearLayout rootView,
                                        ConstraintLayout clFaq,
                                        ConstraintLayout clUrlSchemes,
                                        ConstraintLayout clAbout) {
        this.rootView = rootView;
        this.clFaq = clFaq;
        this.clUrlSchemes = clUrlSchemes;
        this.clAbout = clAbout;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAboutSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so nothing is attached and no parent layout params are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAboutSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached, then adds root to the parent only on request. attachToParent true
        // with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_about_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static FragmentAboutSettingsBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so after a break it names the first row that could not
        // be found.
        missingId: {
            id = R.id.cl_faq;
            ConstraintLayout clFaq = ViewBindings.findChildViewById(rootView, id);
            if (clFaq == null) {
                break missingId;
            }

            id = R.id.cl_url_schemes;
            ConstraintLayout clUrlSchemes = ViewBindings.findChildViewById(rootView, id);
            if (clUrlSchemes == null) {
                break missingId;
            }

            id = R.id.cl_about;
            ConstraintLayout clAbout = ViewBindings.findChildViewById(rootView, id);
            if (clAbout == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout.
            return new FragmentAboutSettingsBinding((LinearLayout) rootView, clFaq, clUrlSchemes,
                    clAbout);
        }
        // The resource name makes the error message readable. An id with no resource entry would
        // throw Resources.NotFoundException here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
