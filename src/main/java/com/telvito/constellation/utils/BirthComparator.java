package com.telvito.constellation.utils;

import com.telvito.constellation.entity.Person;

import java.util.Comparator;

/**
 * Orders birthdays by their group (sort order), then the nearest next birthday first; those
 * without a birthday come last in their group.
 */
public class BirthComparator implements Comparator<Person> {
    @Override
    public int compare(Person a, Person b) {
        if (a.getSortOrder() != b.getSortOrder()) {
            return a.getSortOrder() < b.getSortOrder() ? -1 : 1;
        }
        // -1 (no birthday) becomes the largest count
        return Integer.compareUnsigned(a.getCount(), b.getCount());
    }
}
