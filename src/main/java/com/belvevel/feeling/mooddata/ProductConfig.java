/*
 * Read-only holder: fields are private, with getters and no setters or constructors, so nothing in
 * this code assigns them.
 */
package com.belvevel.feeling.mooddata;

/**
 * Plain holder of an int backState and a nested detail bean. Nothing is validated, and unset
 * fields stay null or 0.
 */
public final class ProductConfig {
    /**
     * Returned unchanged by getBackState; no value range is enforced.
     */
    private int backState;
    private ProductConfigBean detail;

    public final int getBackState() {
        return this.backState;
    }

    public final ProductConfigBean getDetail() {
        return this.detail;
    }

    /**
     * Non-static inner class; each instance needs an enclosing ProductConfig.
     */
    public final class ProductConfigBean {
        /**
         * Returned as the raw String; any format inside it is left to callers.
         */
        private String debilitateCountries;
        private int signFortifyTime;
        private int userDailyHighestAdsExpressData;
        private int userDailyHighestAdsTickData;

        public final String getDebilitateCountries() {
            return this.debilitateCountries;
        }

        public final int getSignFortifyTime() {
            return this.signFortifyTime;
        }

        public final int getUserDailyHighestAdsExpressData() {
            return this.userDailyHighestAdsExpressData;
        }

        public final int getUserDailyHighestAdsTickData() {
            return this.userDailyHighestAdsTickData;
        }
    }
}
