/*
 * Holds the editable fields of a badge and decides when two sets of them count as the same, so
 * values read from the form can be checked against the saved badge. equals runs each text field
 * through same, which maps null to "" before comparing, and compares the tag lists as id sets
 * built by tagIds. hashCode uses only name, company and email with the same null mapping, so any
 * two objects that equals accepts still get the same hash.
 */
package com.brivivel.android.app.model.profile;

import com.brivivel.android.app.model.profile.tags.BadgeTag;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BadgeAttributes implements Serializable {

    public String name;
    public String icon;
    public String company;
    public String position;
    public String phone;
    public String email;
    public String website;
    public String address;
    public String bio;
    public List<BadgeTag> tags;

    public BadgeAttributes() {
    }

    public BadgeAttributes(String name, String icon, String company, String position,
                           String phone, String email, String website, String address,
                           String bio, List<BadgeTag> tags) {
        this.name = name;
        this.icon = icon;
        this.company = company;
        this.position = position;
        this.phone = phone;
        this.email = email;
        this.website = website;
        this.address = address;
        this.bio = bio;
        this.tags = tags;
    }

    /**
     * Compares what the badge form can change: a missing value equals an empty one (the form
     * reads "" for it), and tags are compared by id whatever their order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BadgeAttributes)) return false;

        BadgeAttributes that = (BadgeAttributes) o;
        return same(name, that.name)
                && same(icon, that.icon)
                && same(company, that.company)
                && same(position, that.position)
                && same(phone, that.phone)
                && same(email, that.email)
                && same(website, that.website)
                && same(address, that.address)
                && same(bio, that.bio)
                && tagIds(tags).equals(tagIds(that.tags));
    }

    @Override
    public int hashCode() {
        // Only three fields feed the hash. Objects that differ elsewhere collide, which is
        // allowed. A null name and an empty name both add "".hashCode(), which is 0, matching how
        // equals treats them.
        int result = emptyIfNull(name).hashCode();
        result = 31 * result + emptyIfNull(company).hashCode();
        result = 31 * result + emptyIfNull(email).hashCode();
        return result;
    }

    private static boolean same(String a, String b) {
        return emptyIfNull(a).equals(emptyIfNull(b));
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * A null list gives an empty set, so null and an empty list compare equal. Duplicates and
     * order are lost: tags with ids [a, a, b] and [b, a] both give {a, b}.
     */
    private static Set<String> tagIds(List<BadgeTag> tags) {
        Set<String> ids = new HashSet<>();
        if (tags != null) {
            for (BadgeTag tag : tags) {
                ids.add(tag.id);
            }
        }
        return ids;
    }
}
