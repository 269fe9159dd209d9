/*
 * A BaseCutView whose bgDrawable is the left-button cut background, looked up on each read; the !!
 * throws if the lookup returns null.
 */
package com.music.findsong.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.smart.music.tools.songfinder.R

class LeftCutView(context: Context?, attrs: AttributeSet?) : BaseCutView(context, attrs) {
    override val bgDrawable: Drawable
        get() = ResourcesCompat.getDrawable(context.resources, R.drawable.left_button_cut_bg, context.theme)!!
}
