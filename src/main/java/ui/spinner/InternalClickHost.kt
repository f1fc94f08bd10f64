package ui.spinner

import listener.ItemClickListener

/** An adapter whose rows also tell the spinner of a click. */
interface InternalClickHost {
    fun setItemViewInternalClickListener(listener: ItemClickListener?)
}
