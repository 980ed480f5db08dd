/*
 * Data holder of an explanation text, an int named turnBack and a nested RecorderBean carrying two
 * strings. All access goes through getters and setters that do no checking.
 */
package com.belvevel.feeling.mooddata;

public final class RecorderLog {
    private String explain;
    private RecorderBean means;
    /**
     * Int field, so it reads 0 rather than null when never set.
     */
    private int turnBack;

    public final String getExplain() {
        return this.explain;
    }

    public final void setExplain(String explain) {
        this.explain = explain;
    }

    public final RecorderBean getMeans() {
        return this.means;
    }

    public final void setMeans(RecorderBean means) {
        this.means = means;
    }

    public final int getTurnBack() {
        return this.turnBack;
    }

    public final void setTurnBack(int turnBack) {
        this.turnBack = turnBack;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing RecorderLog.
     */
    public final class RecorderBean {
        private String returnCode;
        private String interpretNames;

        public final String getReturnCode() {
            return this.returnCode;
        }

        public final void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public final String getInterpretNames() {
            return this.interpretNames;
        }

        public final void setInterpretNames(String interpretNames) {
            this.interpretNames = interpretNames;
        }
    }
}
