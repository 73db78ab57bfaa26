/*
 * Declares a use case run with one parameter that returns one result.
 */
package com.jalvolio.cwf.util

interface UseCase<P, R> {
    fun execute(params: P): R
}
