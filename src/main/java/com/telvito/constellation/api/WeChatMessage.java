package com.telvito.constellation.api;

import com.telvito.constellation.entity.Person;

/**
 * A message that a WeChat share of the app carried (WeChatHelper.parseMessage): its type and the
 * person whose birthday it tells. Type 1 tells the sender's birthday, type 2 asks for the
 * receiver's.
 */
public class WeChatMessage {
    private final int type;
    private final Person person;

    public WeChatMessage(int type, Person person) {
        this.type = type;
        this.person = person;
    }

    public Person getPerson() {
        return person;
    }

    public int getType() {
        return type;
    }
}
