package com.cyvizo.viewmodel

/** Receives a host and its measured latency in milliseconds, -1 when it failed. */
typealias ResultCallback = (String, Long) -> Unit
