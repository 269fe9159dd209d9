// Stands in for com.ldt.springback's SpringBackLayout (an over-scroll "spring back" container, not served
// on Maven Central). The app only lays out and looks up views of this type, so a plain FrameLayout does.
package com.ldt.springback.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SpringBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
