package com.cyvizo.dto

import unnamed.nz4

/**
 * Subclassing keeps Double as the superclass type argument at runtime.
 */
class DoubleTypeToken : nz4<Double>()
