package spinnerui

import android.view.View
import com.solmevia.skydesign.spinner.SkySpinner
import listener.ItemClickListener

/** A row of the spinner's choice dialog was chosen: select it and close the dialog. */
class SpinnerItemClickListener(private val spinner: SkySpinner) : ItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        spinner.setSelection(position)
        spinner.dropDownDialog?.dismiss()
    }
}
