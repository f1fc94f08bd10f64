package spinnerui

import android.view.View
import com.solmevia.skydesign.spinner.SkySpinner
import listener.ItemClickListener

/** A row of the spinner's popup was chosen: select it on the spinner the popup is anchored to and close. */
class PopupItemClickListener(private val popup: SkySpinner.SpinnerPopupWindow) : ItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        (popup.mAnchorView as? SkySpinner)?.setSelection(position)
        popup.dismiss()
    }
}
