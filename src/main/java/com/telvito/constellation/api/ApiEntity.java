package com.telvito.constellation.api;

/**
 * Marks a result that an ApiRequest can deliver.
 */
public interface ApiEntity {
}
