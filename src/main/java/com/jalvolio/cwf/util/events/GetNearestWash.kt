package com.jalvolio.cwf.util.events

import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Carries the errors of the nearest-wash lookup to whoever shows them. One shared instance. */
@Singleton
class GetNearestWash @Inject constructor() {
    val throwableNearestWash: PublishSubject<Throwable> = PublishSubject.create()
}
