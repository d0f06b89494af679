package com.telvito.constellation.model;

import com.telvito.constellation.api.ApiEntity;

/**
 * The answer to adding or editing care friends; its success is all the caller needs.
 */
public class AddCareResult implements ApiEntity {
}
