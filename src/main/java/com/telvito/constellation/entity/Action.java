package com.telvito.constellation.entity;

import java.io.Serializable;

/**
 * Where a banner leads.
 */
public class Action implements Serializable {
}
