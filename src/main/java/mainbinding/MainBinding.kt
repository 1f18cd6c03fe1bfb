package mainbinding

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import contentbinding.ContentBinding

/** Views of the main layout that MainActivity keeps. */
class MainBinding(
    val root: CoordinatorLayout,
    val content: ContentBinding,
    val toolbar: Toolbar,
)
