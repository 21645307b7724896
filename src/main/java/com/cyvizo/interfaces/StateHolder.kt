package com.cyvizo.interfaces

/**
 * Declares no members, and S has no type bound.
 */
interface StateHolder<S>
