/*
 * Wraps one language row and keeps typed references to its root, divider, selection marker and
 * name text. Both inflate overloads end in bind, which finds the three child ids or throws, and
 * only then casts the root to LinearLayout. The root field is public and is the same object that
 * getRoot returns.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * View binding for one language row; the root is the clickable row.
 */
public final class ItemRecyclerLanguageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View divider;

    /**
     * An ImageView. If another widget class uses this id, bind fails with ClassCastException
     * rather than the missing-id message.
     */
    @NonNull
    public final ImageView languageActivated;

    @NonNull
    public final TextView languageName;

    /**
     * The arguments are positional; bind passes them in field order.
     */
    public ItemRecyclerLanguageBinding(@NonNull LinearLayout rootView, @NonNull View divider,
                                       @NonNull ImageView languageActivated,
                                       @NonNull TextView languageName) {
        this.rootView = rootView;
        this.divider = divider;
        this.languageActivated = languageActivated;
        this.languageName = languageName;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecyclerLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the root's XML layout params are dropped.
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, since addView is called on it directly; the
     * parent is also given to the inflater so layout params are built for it.
     */
    @NonNull
    public static ItemRecyclerLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_recycler_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ItemRecyclerLanguageBinding bind(@NonNull View rootView) {
        // The lookups run divider, language_activated, then language_name. A row missing both the
        // marker and the name is reported as missing language_activated.
        int id;
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.language_activated;
            ImageView languageActivated = ViewBindings.findChildViewById(rootView, id);
            if (languageActivated == null) {
                break missingId;
            }

            id = R.id.language_name;
            TextView languageName = ViewBindings.findChildViewById(rootView, id);
            if (languageName == null) {
                break missingId;
            }

            return new ItemRecyclerLanguageBinding((LinearLayout) rootView, divider,
                    languageActivated, languageName);
        }
        // id holds the failed lookup here, so the message names the exact missing entry in
        // package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
