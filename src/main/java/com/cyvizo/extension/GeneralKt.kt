package com.cyvizo.extension
