/*
 * Holds process-wide ad beans: four slots whose getters stop returning a bean once it is over an
 * hour old, plus a string-keyed bean map with no age check.
 */
package com.belvevel.feeling.mooddata

object MoodColorBagDataConfig {
    var connInterBean: AdvertisementList.AdvertisementListBean? = null
        get() {
            // 60 * 60 * 1000 is 3,600,000 ms past saveAdTime; a bean whose saveAdTime is still 0
            // reads as expired, and the field itself is never cleared, so age is checked on each
            // read.
            if (System.currentTimeMillis() - (field?.saveAdTime ?: 0) > 60 * 60 * 1000) {
                return null
            } else {
                return field
            }
        }

    var connNativeBean: AdvertisementList.AdvertisementListBean? = null
        get() {
            if (System.currentTimeMillis() - (field?.saveAdTime ?: 0) > 60 * 60 * 1000) {
                return null
            } else {
                return field
            }
        }

    var notConnInterBean: AdvertisementList.AdvertisementListBean? = null
        get() {
            if (System.currentTimeMillis() - (field?.saveAdTime ?: 0) > 60 * 60 * 1000) {
                return null
            } else {
                return field
            }
        }
    var notConnNativeBean: AdvertisementList.AdvertisementListBean? = null
        get() {
            if (System.currentTimeMillis() - (field?.saveAdTime ?: 0) > 60 * 60 * 1000) {
                return null
            } else {
                return field
            }
        }

    /**
     * Entries here are returned as stored, whatever their saveAdTime.
     */
    var advertisementMap = HashMap<String, AdvertisementList.AdvertisementListBean>()
}
