// Stands in for com.ldt.springback's SpringBackLayout (not served): a plain container without the
// spring-back overscroll effect.
package com.ldt.springback.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SpringBackLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
