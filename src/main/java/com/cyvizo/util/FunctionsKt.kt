package com.cyvizo.util
