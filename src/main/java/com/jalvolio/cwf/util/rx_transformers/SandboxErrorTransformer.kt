package com.jalvolio.cwf.util.rx_transformers

import android.util.Log
import com.jalvolio.cwf.util.custom_exceptions.SandboxException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Every failure of a sandbox update becomes a SandboxException; the cause is only logged.
 */
class SandboxErrorTransformer : SingleTransformer<Boolean, Boolean> {
    override fun apply(upstream: Single<Boolean>): SingleSource<Boolean> {
        return upstream.onErrorResumeNext { throwable: Throwable ->
            Log.e("SandboxErrorTransformer", "updateSandBox: " + throwable.message)
            Single.error(SandboxException("Cannot update sandbox"))
        }
    }
}
