package com.renredex.highfrequencytonesignalgenerator.main

import com.renredex.highfrequencytonesignalgenerator.tone.Tone
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Publishes the tones opened from the list to the pager and the player.
 */
class MainPresenter {
    /**
     * A PublishSubject keeps nothing: a tone sent before anyone subscribes is lost, and a late
     * subscriber sees only later tones.
     */
    private val tone = PublishSubject.create<Tone>()

    fun getTone(): Observable<Tone> = tone

    fun openTone(tone: Tone) {
        this.tone.onNext(tone)
    }
}
