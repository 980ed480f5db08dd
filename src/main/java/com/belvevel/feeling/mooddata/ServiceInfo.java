/*
 * Data holder of a footnote string, an int named ship and a nested ServiceInfoBean with node and
 * server identifiers, a node IP, an int covenant and two further strings. All fields are private
 * and are only stored and returned as given by their getters and setters.
 */
package com.belvevel.feeling.mooddata;

/**
 * bean
 */
public final class ServiceInfo {
    private String footNote;
    private ServiceInfoBean information;
    /**
     * Primitive int, defaulting to 0 when never set.
     */
    private int ship;

    public final String getFootNote() {
        return this.footNote;
    }

    public final void setFootNote(String footNote) {
        this.footNote = footNote;
    }

    public final ServiceInfoBean getInformation() {
        return this.information;
    }

    public final void setInformation(ServiceInfoBean information) {
        this.information = information;
    }

    public final int getShip() {
        return this.ship;
    }

    public final void setShip(int ship) {
        this.ship = ship;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ServiceInfo.
     */
    public final class ServiceInfoBean {
        /**
         * covenant is the bean's only int field and defaults to 0, while the other five are
         * strings that stay null until set.
         */
        private int covenant;
        private String nodeId;
        /**
         * The node IP is held as plain text, and its format is not checked here.
         */
        private String nodeIp;
        private String serverId;
        private String skinnyParam;
        private String usage;

        public final String getNodeId() {
            return this.nodeId;
        }

        public final void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public final String getUsage() {
            return this.usage;
        }

        public final void setUsage(String usage) {
            this.usage = usage;
        }

        public final String getNodeIp() {
            return this.nodeIp;
        }

        public final void setNodeIp(String nodeIp) {
            this.nodeIp = nodeIp;
        }

        public final String getServerId() {
            return this.serverId;
        }

        public final void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public final int getCovenant() {
            return this.covenant;
        }

        public final void setCovenant(int covenant) {
            this.covenant = covenant;
        }

        public final String getSkinnyParam() {
            return this.skinnyParam;
        }

        public final void setSkinnyParam(String skinnyParam) {
            this.skinnyParam = skinnyParam;
        }
    }
}
