package com.jalvolio.cwf.util

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * App-wide signal that the sandbox or the user's subscriptions changed: true after every sync.
 */
@Singleton
class SandBoxBus @Inject constructor() {
    val publishSubject: Subject<Boolean> = PublishSubject.create<Boolean>().toSerialized()
}
