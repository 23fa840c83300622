package com.valdano.intent.sdk.api.ppeInstruments.contract

import com.valdano.intent.sdk.api.ppeInstruments.models.Instrument
import com.valdano.intent.sdk.api.ppeInstruments.models.InstrumentsResultCode
import com.valdano.intent.sdk.api.ppeInstruments.models.LinkButtonHideReason

/**
 * Implemented by the merchant app to receive the saved-instruments results of
 * [com.valdano.intent.sdk.api.ppeInstruments.PhonePeUserAccount].
 */
interface PhonePeUserAccountProvider {

    /** The user has not linked the payment app yet: show the link button. */
    fun showLinkButton()

    /**
     * The link button is not to be shown; [hideReason] says why.
     */
    fun hideLinkButton(hideReason: LinkButtonHideReason)

    /**
     * The outcome of getUserInstruments; [instruments] is set on SUCCESS and [additionalInfo]
     * carries details of a failure.
     */
    fun onInstrumentsReady(
        resultCode: InstrumentsResultCode,
        instruments: List<Instrument>?,
        additionalInfo: String?
    )

    /**
     * Consent succeeded; onConsentFailed reports the other outcome.
     */
    fun onConsentGiven()

    fun onConsentFailed()
}
