/*
 * Exposes the panel's dismissal to accessibility services, gated on dialog.cancelable. The node
 * advertises ACTION_DISMISS and is marked dismissable only while the dialog is cancelable, and
 * such a dismiss then cancels the dialog and reports the action as handled. Every other action,
 * and a dismiss on a non-cancelable dialog, falls through to the default handling.
 */
package com.solmevia.skydesign.bottompanel

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class PanelAccessibilityDelegate(
    private val dialog: SkyBottomPanelDialog
) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        if (dialog.cancelable) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
            info.isDismissable = true
        } else {
            info.isDismissable = false
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
            if (dialog.cancelable) {
                dialog.cancel()
                return true
            }
        }
        return super.performAccessibilityAction(host, action, args)
    }
}
