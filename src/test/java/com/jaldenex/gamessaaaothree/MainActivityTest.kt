/*
 * Checks that MainActivity's Compose content shows "Hello Android!". It finds the Compose root
 * under the content view and collects every text in the unmerged semantics tree.
 */
package com.jaldenex.gamessaaaothree

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Depth-first search that returns the first view that is a ViewRootForTest, or null when the
     * subtree has none.
     */
    private fun rootForTest(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { rootForTest(group.getChildAt(it)) } }

    /**
     * Gathers the node's own Text values first, then those of its children in order. Unmerged
     * nodes keep each text on the node that set it.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)

    @Test
    fun greetingIsShown() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = rootForTest(activity.findViewById(android.R.id.content))!!
        assertTrue(texts(root.semanticsOwner.unmergedRootSemanticsNode).contains("Hello Android!"))
    }
}
