/*
 * A right-hand trim control that differs from BaseCutView only in its background, loaded from
 * right_button_cut_bg with the current theme; a missing drawable throws.
 */
package com.music.findsong.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.smart.music.tools.songfinder.R

class RightCutView(context: Context, attrs: AttributeSet) : BaseCutView(context, attrs) {

    override val bgDrawable: Drawable get() {
        return ResourcesCompat.getDrawable(context.resources, R.drawable.right_button_cut_bg, context.theme)!!
    }
}
