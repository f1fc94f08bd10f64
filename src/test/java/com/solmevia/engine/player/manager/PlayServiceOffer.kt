package com.solmevia.engine.player.manager

import android.app.Application
import android.content.ComponentName
import com.solmevia.engine.player.service.PlayService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import playmode.PlayModes

/** Offers PlayService to the binding, as PlayManagerTest and MainActivityTest both need. */
fun offerPlayService(app: Application): ServiceController<PlayService> =
    Robolectric.buildService(PlayService::class.java).create().also {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayService::class.java), it.get().onBind(null))
    }

/** Ends the offered service and leaves the shared PlayManager with no songs, listeners or mode from the test before. */
fun PlayManager.resetAfter(service: ServiceController<PlayService>) {
    service.destroy()
    clearAll(true)
    stateListeners.clear()
    progressListeners.clear()
    setPlayMode(PlayModes.ORDER)
}
