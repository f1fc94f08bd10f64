package com.solmevia.engine.player.utils

class PlayIconRunnable(
    val owner: ControllerViewUtils,
    val needPause: Boolean
) : Runnable {
    /**
     * needPause true (playing) sets pauseIconRes and false sets playIconRes. A null resource leaves
     * the button unchanged.
     */
    override fun run() {
        if (needPause) {
            val res = owner.pauseIconRes
            if (res != null) {
                owner.playButton?.setImageResource(res)
            }
        } else {
            val res = owner.playIconRes
            if (res != null) {
                owner.playButton?.setImageResource(res)
            }
        }
    }
}
