/*
 * Stand-in for Pangle's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

/** What an ad request asks for. */
public final class AdSlot {
    final String codeId;
    final int imageAcceptedWidth;
    final int imageAcceptedHeight;
    final boolean supportDeepLink;
    final int orientation;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.imageAcceptedWidth = builder.imageAcceptedWidth;
        this.imageAcceptedHeight = builder.imageAcceptedHeight;
        this.supportDeepLink = builder.supportDeepLink;
        this.orientation = builder.orientation;
    }

    public static class Builder {
        private String codeId;
        private int imageAcceptedWidth;
        private int imageAcceptedHeight;
        private boolean supportDeepLink;
        private int orientation;

        public Builder() {
        }

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageAcceptedWidth = width;
            this.imageAcceptedHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
