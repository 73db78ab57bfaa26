package com.jalvolio.cwf.util.extensions

import com.jalvolio.cwf.util.UseCase

/**
 * Runs a use case that takes no parameters.
 */
fun <R> UseCase<Void?, R>.execute(): R = execute(null)

fun Boolean?.orFalse(): Boolean = this ?: false
