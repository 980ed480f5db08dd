/*
 * Data holder with an explanation string, an int status and a nested bean of three strings, each
 * reached only through a getter and setter that store and return the value as given, with no
 * checks.
 */
package com.belvevel.feeling.mooddata;

public final class IntrinsicValueLog {
    private String explain;
    /**
     * Stays null until setMeans is called.
     */
    private IntrinsicValueLogBean means;
    /**
     * Primitive int, so it reads 0 rather than null when never set.
     */
    private int returnStatus;

    public final String getExplain() {
        return this.explain;
    }

    public final void setExplain(String explain) {
        this.explain = explain;
    }

    public final IntrinsicValueLogBean getMeans() {
        return this.means;
    }

    public final void setMeans(IntrinsicValueLogBean means) {
        this.means = means;
    }

    public final int getReturnStatus() {
        return this.returnStatus;
    }

    public final void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }

    /**
     * Non-static inner class, so each bean instance needs an enclosing IntrinsicValueLog to be
     * created.
     */
    public final class IntrinsicValueLogBean {
        private String encoded;
        private String organizationForm;
        private String noteType;

        public final String getEncoded() {
            return this.encoded;
        }

        public final void setEncoded(String encoded) {
            this.encoded = encoded;
        }

        public final String getOrganizationForm() {
            return this.organizationForm;
        }

        public final void setOrganizationForm(String organizationForm) {
            this.organizationForm = organizationForm;
        }

        public final String getNoteType() {
            return this.noteType;
        }

        public final void setNoteType(String noteType) {
            this.noteType = noteType;
        }
    }
}
