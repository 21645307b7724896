package com.cyvizo.dto

/** A config value that is either one string or a list of strings (`value` holds which). */
class FlexibleStringList(val value: Any?)
