/*
 * Removes one CheckArg from an immutable set by building a new persistent set from every other
 * element; an absent element yields an equal set.
 */
package com.cyvizo.extension

import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter

import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf

fun ImmutableSet<ConfigGroupRecyclerAdapter.CheckArg>.minusElement(
    element: ConfigGroupRecyclerAdapter.CheckArg
): PersistentSet<ConfigGroupRecyclerAdapter.CheckArg> =
    persistentSetOf<ConfigGroupRecyclerAdapter.CheckArg>().builder()
        .apply { addAll(filter { it != element }) }
        .build()
