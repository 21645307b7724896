/*
 * Window helpers: one re-requests insets, the other lays a dark foreground over the root view with
 * a full-width band cleared to show one child layout. Both act only on Android 6 and later, where
 * View.foreground exists.
 */
package com.cyvizo.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import com.cyvizo.R
import unnamed.InsetsHelper

object UIUtil {
    /**
     * Requests that window insets be applied again to the root view on Android 6+.
     *
     * @param root The root view to request insets for
     */
    fun setupRootView(root: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            InsetsHelper.requestApplyInsets(root)
        }
    }

    fun setSpinnerMask(
        layout: View,
        root: View,
        r_resources: Resources
    ) {
        val ly_bg = ColorDrawable(r_resources.getColor(R.color.colorBlackForegroundSpinner))
        // The root must already be measured, since createBitmap rejects a zero width or height.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        ly_bg.setBounds(0, 0, canvas.width, canvas.height)
        ly_bg.draw(canvas)
        val loc_all = intArrayOf(0, 0)
        layout.getLocationInWindow(loc_all)
        // The band covers the layout's rows in window coordinates, inclusive at both ends, so it
        // is one row taller than the layout.
        val rect = Rect(
            0,
            loc_all[1],
            root.width - 1,
            loc_all[1] + layout.height
        )
        // Nothing is cleared if the band reaches the bitmap's last row. For example, root height
        // 1000 and a layout at y 900 with height 100 give bottom 1000.
        if (rect.right < root.width && rect.bottom < root.height) {
            var x = rect.left
            while (x <= rect.right) {
                var y = rect.top
                while (y <= rect.bottom) {
                    bmp.setPixel(x, y, 0x00000000)
                    y++
                }
                x++
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root.foreground = BitmapDrawable(r_resources, bmp)
        }
    }
}
