// Stand-in for Google Play services (com.google.android.gms.plus.model.people.Person).
// A plain value holding the identity the stand-in PlusClient signed in.
package com.google.android.gms.plus.model.people;

/**
 * A final class with a public constructor here, whereas Google Play services defines Person and
 * Person.Name as interfaces.
 */
public final class Person {

    public static final class Name {
        private final String givenName;
        private final String familyName;

        public Name(String givenName, String familyName) {
            this.givenName = givenName;
            this.familyName = familyName;
        }

        public String getGivenName() {
            return givenName;
        }

        public String getFamilyName() {
            return familyName;
        }

        @Override
        public String toString() {
            return "{givenName=" + givenName + ", familyName=" + familyName + "}";
        }
    }

    private final String id;
    private final String displayName;
    private final Name name;

    public Person(String id, String displayName, Name name) {
        this.id = id;
        this.displayName = displayName;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Name getName() {
        return name;
    }
}
