package com.cyvizo.feature.report
