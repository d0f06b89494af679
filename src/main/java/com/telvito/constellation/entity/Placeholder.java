/*
 * Empty Serializable class with no fields or methods of its own.
 */
package com.telvito.constellation.entity;

import java.io.Serializable;

public class Placeholder implements Serializable {
}
