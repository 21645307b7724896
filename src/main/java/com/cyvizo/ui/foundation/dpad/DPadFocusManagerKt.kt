package com.cyvizo.ui.foundation.dpad
