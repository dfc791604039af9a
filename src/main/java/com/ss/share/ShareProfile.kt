/*
 * Renders a 720 by 400 profile card bitmap and passes it to the given function on the calling
 * thread before returning.
 */
package com.ss.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import com.ss.common.WrapImageLoader

object ShareProfile {

    /**
     * Draws the profile card: picture, name, level and invitation code.
     */
    fun share(context: Context, name: String, picUrl: String, rank: Int, code: String, then: (Bitmap?) -> Unit) {
        val bitmap = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        WrapImageLoader.getInstance().loadBitmap(context, picUrl)?.let {
            // A loaded picture is scaled into the 320-pixel square from (40,40) to (360,360); a
            // null result leaves that area black.
            canvas.drawBitmap(it, null, Rect(40, 40, 360, 360), null)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.GREEN
        paint.textSize = 40f
        paint.typeface = Typeface.MONOSPACE
        // Text starts at x 400, to the right of the picture, with baselines 80 pixels apart; rank
        // 5 is drawn as "LV 5".
        canvas.drawText(name, 400f, 120f, paint)
        canvas.drawText("LV $rank", 400f, 200f, paint)
        canvas.drawText(code, 400f, 280f, paint)
        then(bitmap)
    }
}
