/*
 * Data holder pairing a text note and an int condition with a nested IpConfigBean of ten
 * location-style string fields. Every field is private and is reached only through a getter and
 * setter that store and return the value as given, with no checks. Any field may therefore be null
 * or empty.
 */
package com.belvevel.feeling.mooddata;

public final class IpConfig {
    private String annotate;
    private IpConfigBean dataInfo;
    /**
     * Starts at 0 when never set.
     */
    private int condition;

    public final String getAnnotate() {
        return this.annotate;
    }

    public final void setAnnotate(String annotate) {
        this.annotate = annotate;
    }

    public final IpConfigBean getDataInfo() {
        return this.dataInfo;
    }

    public final void setDataInfo(IpConfigBean dataInfo) {
        this.dataInfo = dataInfo;
    }

    public final int getCondition() {
        return this.condition;
    }

    public final void setCondition(int condition) {
        this.condition = condition;
    }

    /**
     * Inner (non-static) class, so creating one needs an enclosing IpConfig instance.
     */
    public final class IpConfigBean {
        private String addressIp;
        private String canon;
        private String conCity;
        private String landCode;
        /**
         * Latitude is kept as a String, not a number, and any parsing is left to callers.
         */
        private String latitude;
        private String leftSides;
        private String nation;
        private String postCode;
        private String stateCode;
        /**
         * Kept as raw text, and no time zone parsing happens here.
         */
        private String timezone;

        public final String getAddressIp() {
            return this.addressIp;
        }

        public final void setAddressIp(String addressIp) {
            this.addressIp = addressIp;
        }

        public final String getCanon() {
            return this.canon;
        }

        public final void setCanon(String canon) {
            this.canon = canon;
        }

        public final String getConCity() {
            return this.conCity;
        }

        public final void setConCity(String conCity) {
            this.conCity = conCity;
        }

        public final String getLandCode() {
            return this.landCode;
        }

        public final void setLandCode(String landCode) {
            this.landCode = landCode;
        }

        public final String getLatitude() {
            return this.latitude;
        }

        public final void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public final String getLeftSides() {
            return this.leftSides;
        }

        public final void setLeftSides(String leftSides) {
            this.leftSides = leftSides;
        }

        public final String getNation() {
            return this.nation;
        }

        public final void setNation(String nation) {
            this.nation = nation;
        }

        public final String getPostCode() {
            return this.postCode;
        }

        public final void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public final String getStateCode() {
            return this.stateCode;
        }

        public final void setStateCode(String stateCode) {
            this.stateCode = stateCode;
        }

        public final String getTimezone() {
            return this.timezone;
        }

        public final void setTimezone(String timezone) {
            this.timezone = timezone;
        }
    }
}
