// Stand-in for MMKV's log level enum (com.tencent:mmkv ships native code for Android devices only).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
