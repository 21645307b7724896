package com.cyvizo.ui
