package com.telvito.constellation.api;

import com.telvito.constellation.entity.Reply;

import java.util.ArrayList;

/**
 * The replies, in the order given.
 */
public class ReplyList extends ArrayList<Reply> implements ApiEntity {
}
