/*
 * Supplies PgV2ViewModel instances built from the shared object factory and the launch bundle.
 */
package ui.b2bpg.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import sdk.bridge.ObjectFactory

internal class PgViewModelFactory(
    private val objectFactory: ObjectFactory,
    private val bundle: Bundle?
) : ViewModelProvider.Factory {

    /**
     * Ignores modelClass and always returns a PgV2ViewModel, so callers must request that type or
     * one of its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PgV2ViewModel(objectFactory, bundle ) as T
}
