/*
 * Stand-in for Nend's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package net.nend.android;

/** What the app knows about its user, sent with video ad requests. */
public class NendAdUserFeature {
    private final int age;
    private final Gender gender;

    private NendAdUserFeature(Builder builder) {
        this.age = builder.age;
        this.gender = builder.gender;
    }

    public enum Gender {
        MALE,
        FEMALE
    }

    public static class Builder {
        private int age;
        private Gender gender;

        public Builder() {
        }

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        public Builder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public NendAdUserFeature build() {
            return new NendAdUserFeature(this);
        }
    }
}
