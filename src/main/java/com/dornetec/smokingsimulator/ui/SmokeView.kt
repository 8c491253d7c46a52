package com.dornetec.smokingsimulator.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Draws smoke puffs that rise from (spawnX, spawnY) while looping is set. Each frame moves every
 * puff up by scaleFactor, sideways by spreadFactor and grows it by growthFactor, while it fades;
 * the view keeps redrawing itself while any puff is left.
 */
class SmokeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * The filter tap cycles through these in declared order, and the names are stored in
     * preferences. Renaming or reordering changes both.
     */
    enum class SmokeType { CIGARETTE, HANDMADE, CIGAR, MAGIC }

    private class Puff(var x: Float, var y: Float, var radius: Float, var alpha: Int)

    @JvmField var looping = false
    @JvmField var freshStart = false
    @JvmField var spawnX = 0
    @JvmField var spawnY = 0
    @JvmField var spreadFactor = 0f
    @JvmField var scaleFactor = 1f
    @JvmField var growthFactor = 0.005f

    private val puffs = ArrayList<Puff>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A fresh start drops every puff once, on the next draw, then clears itself.
        if (freshStart) {
            puffs.clear()
            freshStart = false
        }
        if (looping) {
            // One puff is added per frame while looping, with radius 4 and alpha 160.
            puffs.add(Puff(spawnX.toFloat(), spawnY.toFloat(), 4f, 160))
        }
        val iterator = puffs.iterator()
        while (iterator.hasNext()) {
            val puff = iterator.next()
            puff.y -= 2f * scaleFactor
            puff.x += 2f * spreadFactor
            puff.radius += 100f * growthFactor
            // Alpha falls by 2 each frame, so a puff lives 80 frames. In that time it rises 160 px
            // at scaleFactor 1 and grows from radius 4 to 44 at growthFactor 0.005.
            puff.alpha -= 2
            if (puff.alpha <= 0) {
                // Removing through the iterator avoids a ConcurrentModificationException.
                iterator.remove()
                continue
            }
            paint.alpha = puff.alpha
            canvas.drawCircle(puff.x, puff.y, puff.radius, paint)
        }
        if (looping || puffs.isNotEmpty()) {
            // Redrawing continues after looping stops until every puff has faded, so smoke dies
            // out rather than vanishing.
            postInvalidateOnAnimation()
        }
    }
}
