package com.cyvizo.extension

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** Replaces the value with [block] applied to it, atomically (the block may run more than once). */
fun <T> MutableStateFlow<T>.updateState(block: T.() -> T) = update { it.block() }
