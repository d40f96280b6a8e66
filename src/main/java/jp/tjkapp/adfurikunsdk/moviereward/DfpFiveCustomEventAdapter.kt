/*
 * Checks DFP custom-event extras for the two ids that Five needs.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * The custom event that serves Five through a DFP request; its class keys the extras.
 */
class DfpFiveCustomEventAdapter {
    /**
     * Missing, empty and whitespace-only ids all fail, since both ids go through isNullOrBlank.
     */
    companion object {
        /**
         * True when the extras hold what Five needs: an app id and a slot id.
         */
        fun isContainsValue(bundle: Bundle): Boolean =
            !bundle.getString("app_id").isNullOrBlank() && !bundle.getString("slot_id").isNullOrBlank()
    }
}
