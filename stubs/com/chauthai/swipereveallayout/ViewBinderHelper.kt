// Stand-in for ViewBinderHelper of the swipe-reveal row library (com.chauthai.swipereveallayout), which is
// not served: keeps each row's open/closed state by its id across recycling, and closes a row by id.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private val openIds = HashSet<String>()

    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.values.remove(layout)
        layouts[id] = layout
        layout.onStateChange = { open -> if (open) openIds.add(id) else openIds.remove(id) }
        layout.setOpened(id in openIds)
    }

    fun closeLayout(id: String) {
        openIds.remove(id)
        layouts[id]?.setOpened(false)
    }
}
