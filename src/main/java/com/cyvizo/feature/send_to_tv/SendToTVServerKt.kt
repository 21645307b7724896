package com.cyvizo.feature.send_to_tv
