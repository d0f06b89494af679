package com.telvito.constellation.api;

/**
 * A result that is one list of items of any kind (ListResponse2 without its item type).
 */
public class ListResponse extends ListResponse2<Object> {
}
