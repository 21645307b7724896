/*
 * Gives Gson a reusable TypeToken whose captured type is Double.
 */
package com.cyvizo.dto

import com.google.gson.reflect.TypeToken

class DoubleTypeToken : TypeToken<Double>()
