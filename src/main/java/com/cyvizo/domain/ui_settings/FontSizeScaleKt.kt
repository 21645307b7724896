package com.cyvizo.domain.ui_settings
