package com.cyvizo.dto

/** A row of the logs screen: the file's path and name, its date and its size, ready to show. */
data class LogFileData(val path: String, val name: String, val date: String, val length: String)
