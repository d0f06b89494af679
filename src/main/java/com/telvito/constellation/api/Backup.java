/*
 * Collects a restored backup into three lists that start empty, so addPerson, addGroup and
 * addRelation can run in any order and any number of times without a null check; backupTime is set
 * on its own.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.BirthGroup;
import com.telvito.constellation.entity.BirthRelation;
import com.telvito.constellation.entity.Person;

import java.util.ArrayList;

/**
 * A restored backup: the birthdays, the groups and who belongs to which group.
 */
public class Backup implements ApiEntity {
    private long backupTime;
    private ArrayList<Person> persons = new ArrayList<>();
    private ArrayList<BirthGroup> groups = new ArrayList<>();
    /**
     * Each add appends, so a relation added twice is kept twice.
     */
    private ArrayList<BirthRelation> relations = new ArrayList<>();

    public void setBackupTime(long backupTime) {
        this.backupTime = backupTime;
    }

    public void addPerson(Person person) {
        persons.add(person);
    }

    public void addGroup(BirthGroup group) {
        groups.add(group);
    }

    public void addRelation(BirthRelation relation) {
        relations.add(relation);
    }
}
