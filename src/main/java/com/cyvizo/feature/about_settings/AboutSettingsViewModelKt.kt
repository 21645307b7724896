package com.cyvizo.feature.about_settings
