/*
 * Gives Gson a TypeToken that carries Double as its generic type.
 */
package com.cyvizo.util

import com.google.gson.reflect.TypeToken

class DoubleTypeToken : TypeToken<Double>()
