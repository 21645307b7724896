package com.cyvizo.interfaces
